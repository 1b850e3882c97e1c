/*
 * Opens the Room database named rizz_gpt. A schema change without a migration makes Room drop and
 * recreate its tables, erasing stored rows.
 */
package app.di

import androidx.room.Room
import com.dalriria.rizzai.baselib.data.RizzGptDatabase
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val RizzGptDatabaseDef = { scope: Scope, parametersHolder: ParametersHolder ->
    Room.databaseBuilder(
        scope.androidContext(),
        RizzGptDatabase::class.java, "rizz_gpt"
    ).fallbackToDestructiveMigration()
        .build()
}
