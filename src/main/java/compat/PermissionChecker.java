/*
 * Checks a permission for a process in two stages: the ordinary permission check, then the app op
 * tied to that permission. The result is mapped to 0 for granted, -1 for denied and -2 for denied
 * by the app op. The calling-process check and the self check both funnel into
 * checkPermissionAndOp with different pid, uid and package values.
 */
package compat;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;
import android.os.Build;
import android.os.Process;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;

public final class PermissionChecker {
    public static int checkCallingPermission(@NonNull Context context, @NonNull String permission) {
        // Outside an incoming IPC call the calling pid is this process's own, so there is no
        // caller to check and the permission is denied. The caller's package is looked up from
        // its uid below.
        if (Binder.getCallingPid() == Process.myPid()) return -1;
        return checkPermissionAndOp(context, permission, Binder.getCallingPid(), Binder.getCallingUid(), null);
    }

    public static int checkPermissionAndOp(@NonNull Context context, @NonNull String permission,
                                           int pid, int uid, @Nullable String packageName) {
        // The runtime check comes first, so no app op is consulted for a permission the process
        // does not hold.
        if (context.checkPermission(permission, pid, uid) == -1) {
            return -1;
        } else {
            String op = AppOpsManager.permissionToOp(permission);
            // A permission with no app op is granted on the first check alone.
            if (op == null) {
                return 0;
            } else {
                if (packageName == null) {
                    // Without a package name, the uid's first package is used; a uid with no
                    // packages is denied.
                    String[] packages = context.getPackageManager().getPackagesForUid(uid);
                    if (packages != null && packages.length > 0) {
                        packageName = packages[0];
                    } else {
                        return -1;
                    }
                }

                int myuid = Process.myUid();
                String contextPackageName = context.getPackageName();
                int mode;
                // When the uid and package are this app's own, as from checkSelfPermission, API 29
                // and later need the op allowed both for the calling uid and for this context's op
                // package. Mode 0 is AppOpsManager.MODE_ALLOWED.
                if (myuid == uid && Objects.equals(contextPackageName, packageName)) {
                    if (Build.VERSION.SDK_INT >= 29) {
                        AppOpsManager appOpsManager = context.getSystemService(AppOpsManager.class);
                        mode = appOpsManager.checkOpNoThrow(op, Binder.getCallingUid(), packageName);
                        if (mode == 0) {
                            mode = appOpsManager.checkOpNoThrow(op, uid, context.getOpPackageName());
                        }
                    } else {
                        AppOpsManager appOpsManager = context.getSystemService(AppOpsManager.class);
                        mode = appOpsManager.noteProxyOpNoThrow(op, packageName);
                    }
                } else {
                    AppOpsManager appOpsManager = context.getSystemService(AppOpsManager.class);
                    // noteProxyOpNoThrow records the op as well as returning its mode.
                    mode = appOpsManager.noteProxyOpNoThrow(op, packageName);
                }

                // Any mode other than allowed, such as ignored or errored, becomes -2.
                return mode == 0 ? 0 : -2;
            }
        }
    }

    public static int checkSelfPermission(@NonNull Context context, @NonNull String permission) {
        return checkPermissionAndOp(context, permission, Process.myPid(), Process.myUid(), context.getPackageName());
    }
}
