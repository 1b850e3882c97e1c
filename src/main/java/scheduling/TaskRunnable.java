/*
 * Dispatches on kind to one of five deferred actions. Kind 0 drains a keyboard controller's queued
 * commands, collapsing them into at most two input restarts and one show or hide call. Kind 1
 * closes a zip stream, kind 3 removes a subscription, and kind 2 and every other kind pass the
 * target to a static method.
 */
package scheduling;

import archives.ArchiveCache;
import collections.ItemVector;
import com.vungle.ads.s_2$a;
import internal.Intrinsics;
import internal.ObjectRef;
import streams.StreamUtils;
import subscriptions.Subscription;

import java.util.HashMap;
import java.util.zip.ZipInputStream;

/** Runs one of several deferred tasks on its target, chosen by kind. */
public final class TaskRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public TaskRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch(kind) {
            case 0: {
                KeyboardController controller = (KeyboardController) target;
                controller.pendingRunnable = null;
                // After the loop, inputRef holds TRUE, FALSE or null if no ordinal 0 or 1 command
                // was seen; keyboardRef holds the final show or hide choice, or null.
                ObjectRef inputRef = new ObjectRef<>();
                ObjectRef keyboardRef = new ObjectRef<>();
                ItemVector commands = controller.commands;
                int size = commands.size;
                if (size > 0) {
                    Object[] items = commands.items;
                    int i = 0;
                    do {
                        KeyboardController.Command command = (KeyboardController.Command) items[i];
                        int ordinal = command.ordinal();
                        if (ordinal != 0) {
                            boolean showing = true;
                            if (ordinal != 1) {
                                // Once an ordinal 1 command has set input to FALSE, later ordinal
                                // 2 or 3 commands are ignored; ordinals above 3 are always
                                // ignored.
                                if ((ordinal == 2 || ordinal == 3) && !Intrinsics.areEqual(inputRef.element, Boolean.FALSE)) {
                                    if (command != KeyboardController.Command.ShowKeyboard) {
                                        showing = false;
                                    }
                                    keyboardRef.element = showing;
                                }
                            } else {
                                keyboardRef.element = inputRef.element = Boolean.FALSE;
                            }
                        } else {
                            keyboardRef.element = inputRef.element = Boolean.TRUE;
                        }
                    } while (++i < size);
                }
                // The queue is emptied after every drain, including an empty one.
                commands.clear();
                boolean restart = Intrinsics.areEqual(inputRef.element, Boolean.TRUE);
                KeyboardHost host = controller.host;
                // A TRUE input restarts before the show or hide call, while a FALSE input restarts
                // after it; for example [ordinal 1, ShowKeyboard] leaves input FALSE and keyboard
                // FALSE, so the host hides the keyboard and then restarts input.
                if (restart) {
                    host.restartInput();
                }
                Boolean show = (Boolean) keyboardRef.element;
                if (show != null) {
                    if (show) {
                        host.showKeyboard();
                    } else {
                        host.hideKeyboard();
                    }
                }
                if (Intrinsics.areEqual(inputRef.element, Boolean.FALSE)) {
                    host.restartInput();
                }
                break;
            }
            case 1: {
                ZipInputStream stream = (ZipInputStream) target;
                HashMap entries = ArchiveCache.entries;
                StreamUtils.close(stream);
                break;
            }
            case 2: {
                com.applovin.impl.sdk.j_2.u((com.applovin.impl.sdk.j_2) target);
                break;
            }
            case 3: {
                ((Subscription) target).remove();
                break;
            }
            // Any kind outside 0 to 3 lands here, so the target must be of the cast type or a
            // ClassCastException is thrown.
            default: {
                s_2$a.c((com.vungle.ads.s_2) target);
                break;
            }
        }
    }
}
