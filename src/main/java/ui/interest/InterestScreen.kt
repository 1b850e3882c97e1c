/*
 * Builds an interest picker screen with three parts: a chip grid of every Interest, a search mode
 * that filters the interests not yet chosen by title, and a Done button that saves the choice.
 * InterestScreen owns all the state. That state is a SnapshotStateList of interest names, filled
 * from the JSON stored under "PREF_INTEREST", plus flags for search mode and for whether anything
 * has changed. InterestSelectionView and InterestSearchBodyView both change that one list through
 * InterestChip taps, so a pick made in search also shows in the grid. The preference is written
 * back only when Done is tapped, as a JSON list of names, just before navigating back.
 */
package ui.interest

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.google.gson.reflect.TypeToken
import com.dalriria.rizzai.R
import com.dalriria.rizzai.baselib.data.model.Interest
import ads.banner.IconButton
import app.billing.ui.gradientBrush
import app.connect.createGson
import app.navigation.AppNavigator
import app.prefs.PreferenceStore
import app.theme.appTypography
import app.ui.modifier.noRippleClickable
import kotlinx.coroutines.delay

/**
 * Lays out a scrollable grid of chips for every interest above a pill-shaped Done button. Choices
 * are kept as Interest names in the caller's list, so they survive switching into search mode and
 * back. The `selected` parameter only styles the button: tapping Done always runs saveBack,
 * whether or not anything changed.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun InterestSelectionView(
    selectedItems: SnapshotStateList<String>,
    selected: Boolean,
    saveBack: () -> Unit,
    itemChanged: () -> Unit,
) {
    Column(
        modifier = Modifier
    ) {
        FlowRow(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.Start),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Every Interest value is listed in declaration order, whether chosen or not.
            Interest.values().forEach {
                // This local shadows the `selected` parameter inside the loop only; the Done
                // button below still reads the parameter. Reading contains here subscribes the
                // grid to the snapshot list, so a toggle recomposes the chips.
                val selected = selectedItems.contains(it.name)
                InterestChip(
                    icon = it.icon,
                    title = it.title,
                    select = click@{
                        // Toggles membership: a chosen name is removed and an unchosen one is
                        // appended, so the list keeps the order in which interests were picked.
                        if (selected) {
                            selectedItems.remove(it.name)
                        } else {
                            selectedItems.add(it.name)
                        }
                        // Runs after every toggle, even one that puts the list back to how it
                        // started, and this is what switches the Done button to its active style.
                        itemChanged()
                    },
                    selected = selected
                )
            }
        }
        Spacer(
            modifier = Modifier
                .height(24.dp)
        )
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    vertical = 10.dp
                ),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The gradient from gradientBrush(selected) and the text colour below change together:
            // white text on the active style, color_black_60 otherwise.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        brush = gradientBrush(selected),
                        shape = RoundedCornerShape(100.dp)
                    )
                    .clip(RoundedCornerShape(100.dp))
                    .noRippleClickable(onClick = saveBack)
                    .padding(
                        vertical = 18.dp
                    )
            ) {
                Text(
                    text = stringResource(id = R.string.done),
                    modifier = Modifier.align(Alignment.Center),
                    color = if (selected) Color.White else colorResource(id = R.color.color_black_60),
                    style = appTypography().title
                )
            }
        }
    }
}

/**
 * Draws one pill holding an icon drawable id and a title, with the whole pill as the tap target.
 * Selection is shown by colour alone. An unselected chip's border is color_black_90, the same as
 * its fill, and its text is white. A selected chip gets a color_primary border and color_primary
 * text.
 */
@Composable
fun InterestChip(title: String, icon: Int, selected: Boolean, select: () -> Unit) {
    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(40.dp))
            .border(
                width = 0.5.dp,
                color = colorResource(
                    id = if (selected) R.color.color_primary else R.color.color_black_90
                ),
                shape = RoundedCornerShape(40.dp)
            )
            .background(colorResource(id = R.color.color_black_90))
            .noRippleClickable(onClick = select)
            .padding(
                horizontal = 12.dp,
                vertical = 4.dp
            ),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            painter = painterResource(
                id = icon
            ),
            contentDescription = title,
            modifier = Modifier
                .padding(end = 8.dp)
                .size(24.dp)
        )
        Text(
            text = title,
            color = colorResource(id = if (!selected) R.color.white else R.color.color_primary),
            style = appTypography().body
        )
    }
}

/**
 * Search-mode body: a text field, a not-found message when needed, and a grid of matching
 * interests. The query is remembered only inside this composable, so it starts at null each time
 * the view enters composition again.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun InterestSearchBodyView(
    selectedItems: SnapshotStateList<String>,
    requester: FocusRequester,
    callback: () -> Unit
) {
    val searchText = remember {
        mutableStateOf<String?>(
            value = null
        )
    }
    // Keyed on the query, so a new derived state is built for each query. derivedStateOf also
    // reads selectedItems, so a picked interest drops out of the results without retyping.
    val interestResults = remember(searchText.value) {
        return@remember derivedStateOf {
            Interest.values().filter {
                // An item matches when three things hold: the query is not an empty string, the
                // item's lowercased title contains the lowercased query, and its name is not
                // already selected. For example, query "Mu" matches a title "Music" unless it is
                // already picked. A field cleared to "" matches nothing.
                return@filter searchText.value?.lowercase()?.isEmpty() != true && it.title
                    .lowercase()
                    .contains(searchText.value?.lowercase().toString()) && !selectedItems.contains(it.name)
            }
        }
    }
    // Runs once each time this view enters composition. The 500 ms wait gives the field time to
    // attach the requester before focus is requested.
    LaunchedEffect(key1 = Unit, block = {
        delay(500)
        requester.requestFocus()
    })
    Column(
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        TextField(
            value = searchText.value ?: "",
            onValueChange = { searchText.value = it },
            modifier = Modifier
                .fillMaxWidth()
                .focusRequester(requester),
            textStyle = appTypography().body,
            leadingIcon = {
                Icon(
                    painter = painterResource(id = R.drawable.ic_search),
                    contentDescription = null
                )
            },
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Text,
                imeAction = ImeAction.Next
            ),
            keyboardActions = KeyboardActions(onNext = {}),
            singleLine = true,
            shape = RoundedCornerShape(8.dp),
            colors = TextFieldDefaults.colors(
                focusedContainerColor = colorResource(id = R.color.color_transparent),
                unfocusedContainerColor = colorResource(id = R.color.color_transparent),
                disabledContainerColor = colorResource(id = R.color.color_transparent),
                unfocusedTextColor = colorResource(id = R.color.color_transparent),
                focusedTextColor = colorResource(id = R.color.color_transparent),
                focusedIndicatorColor = colorResource(id = R.color.color_primary),
                disabledIndicatorColor = colorResource(id = R.color.color_transparent),
                unfocusedIndicatorColor = colorResource(id = R.color.color_black_60)
            )
        )
        Spacer(
            modifier = Modifier.height(24.dp)
        )
        // The null check hides the message until the user first types. After that any empty result
        // shows it, including a cleared field.
        if (interestResults.value.isEmpty() && searchText.value != null) {
            // Display a "not found" message
            Image(
                painter = painterResource(
                    id = R.drawable.ic_search_not_found
                ),
                contentDescription = null,
                modifier = Modifier.padding(
                    top = 50.dp,
                    bottom = 15.dp
                )
            )
            Text(
                text = stringResource(id = R.string.not_found),
                modifier = Modifier.padding(bottom = 8.dp),
                color = Color.White,
                fontWeight = FontWeight.Bold,
                style = appTypography().title
            )
            Text(
                text = stringResource(id = R.string.explore_more),
                color = colorResource(id = R.color.color_black_70),
                style = appTypography().caption
            )
        }
        FlowRow(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.Start),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Selected names are filtered out of the results, so every chip here renders
            // unselected and a tap takes the add branch.
            interestResults.value.forEach {
                val selected = selectedItems.contains(it.name)
                InterestChip(
                    icon = it.icon,
                    title = it.title,
                    select = {
                        if (selected) {
                            selectedItems.remove(it.name)
                        } else {
                            selectedItems.add(it.name)
                        }
                        callback()
                    },
                    selected = selected
                )
            }
        }
    }
}

/**
 * Screen entry point; every piece of state is remembered for as long as the screen stays in
 * composition. Both views are fed from the same list. Search mode is entered from the header and
 * left by system back, the header toggle, or picking a result.
 */
@Composable
fun InterestScreen(appState: AppNavigator, pref: PreferenceStore) {
    val isSearching = remember { mutableStateOf(false) }
    // Fills the list once from the stored JSON array of names; a parse result of null, as when the
    // key is missing, leaves it empty. A stored name that matches no Interest gets no chip, but it
    // stays in the list and is saved again on Done.
    val selectedItems = remember {
        SnapshotStateList<String>().also { newList ->
            val storedJson = pref.getString("PREF_INTEREST", null)
            val list: List<String>? = createGson().fromJson(
                storedJson,
                object : TypeToken<List<String>>() {}.type
            )
            newList.addAll(list ?: ArrayList())
        }
    }
    // Becomes true after the first chip change in either view and is never reset; it only drives
    // the Done button's styling.
    val searchAvailable = remember {
        mutableStateOf(false)
    }
    val requester = remember {
        FocusRequester()
    }
    // Enabled only while searching. It consumes system back to release focus and return to the
    // grid instead of leaving the screen.
    BackHandler(enabled = isSearching.value) {
        requester.freeFocus()
        isSearching.value = false
    }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(colorResource(id = R.color.black))
            .statusBarsPadding()
            .padding(horizontal = 16.dp
            )
    ) {
        // The back arrow always calls appState.onBack, even while searching, and that path does
        // not write the preference. While searching, -1 is passed in place of the search icon id;
        // the fourth argument flips search mode.
        IconButton(
            R.drawable.ic_back_arr_white,
            if (!isSearching.value) R.drawable.ic_search else -1,
            appState::onBack,
            { isSearching.value = !isSearching.value }
        ) {
            Text(
                text = stringResource(
                    id = if(isSearching.value) {
                        R.string.search_interst
                    } else {
                        R.string.interest
                    }
                ),
                style = appTypography().title
            )
        }
        // Both views read the same flag with opposite visibility, so only one of them is visible
        // outside the animation.
        AnimatedVisibility(visible = isSearching.value.not()) {
            InterestSelectionView(
                selectedItems = selectedItems,
                selected = searchAvailable.value,
                saveBack = {
                    pref.putString("PREF_INTEREST", createGson().toJson(selectedItems.toList()))
                    appState.onBack()
                },
                itemChanged = {
                    searchAvailable.value = true
                }
            )
        }
        AnimatedVisibility(visible = isSearching.value) {
            InterestSearchBodyView(
                selectedItems = selectedItems,
                requester = remember {
                    requester
                },
                callback = {
                    searchAvailable.value = true
                    isSearching.value = false
                }
            )
        }
    }
}
