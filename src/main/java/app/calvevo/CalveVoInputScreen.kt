/*
 * Builds the typed-conversation input screen from state held only in composition: a snapshot list
 * of dialog lines that starts with two empty entries, the partner name, and a flag for the
 * invalid-input message. Editing, adding, removing and resetting lines all change that one list,
 * so the text fields and the add and delete buttons recompose from it. Both reply buttons check
 * the lines when clicked, then either pass the list and the name to a send action or raise the
 * flag. The state is remembered rather than saved, so it starts over when the screen leaves
 * composition.
 */
package app.calvevo

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.ads.AdsManager
import app.ads.BillingManager
import app.navigation.AppNavigator
import app.theme.AppTheme
import app.ui.modifier.noRippleClickable
import com.dalriria.rizzai.R

/** At most six dialog lines are sent. */
private const val MAX_LINES = 6

/**
 * Input screen for the typed conversation: alternating dialog lines, the partner's name, and the
 * normal and spicy reply buttons, which open the lines screen with the lines as JSON.
 */
@Composable
fun CalveVoInputScreen(
    navigator: AppNavigator,
    adsManager: AdsManager = navigator.adsManager,
    billingClientManager: BillingManager = navigator.billingClientManager,
) {
    // The context is read here during composition and handed to the close icon's click handler.
    val context = LocalContext.current
    // Two empty entries give one user line and one reply line to start with. Each add, remove or
    // set on this list recomposes the fields below.
    val lines = remember { mutableStateListOf("", "") }
    var name by remember { mutableStateOf("") }
    var showInvalid by remember { mutableStateOf(false) }
    // This restarts every time showInvalid changes, including back to false. The setter is passed
    // so resetAfterDelay can clear the flag.
    LaunchedEffect(showInvalid) { resetAfterDelay(showInvalid) { showInvalid = it } }
    BackHandler(onBack = BackPressAction(navigator))

    Column(Modifier.fillMaxSize().background(Color.Black).statusBarsPadding().padding(16.dp)) {
        Box(Modifier.fillMaxWidth()) {
            Icon(
                painterResource(R.drawable.ic_close_white), "close", tint = Color.White,
                modifier = Modifier.align(Alignment.CenterStart)
                    .noRippleClickable(onClick = XButtonContent(context, adsManager, billingClientManager, navigator))
            )
            Text(stringResource(R.string.text_manually), Modifier.align(Alignment.Center), style = AppTheme.typography.title)
            // Resets the screen to its starting state: two empty lines and an empty name.
            Row(Modifier.align(Alignment.CenterEnd).noRippleClickable { lines.clear(); lines.addAll(listOf("", "")); name = "" }) {
                ReportScreenComposables.addIcon()
                ReportScreenComposables.newTextLabel()
            }
        }
        LazyColumn(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            // Items are keyed by position, so removing the last line drops only the final field.
            items(lines.size) { index ->
                // Odd lines are hers or his, on the start side; even lines are the user's, on the end side.
                Row(Modifier.fillMaxWidth(), horizontalArrangement = if (index % 2 == 0) Arrangement.End else Arrangement.Start) {
                    // On each edit, SetLineText is built for the list and called with this index
                    // and the new text.
                    BasicTextField(
                        value = lines[index],
                        onValueChange = { SetLineText(lines)(index, it) },
                        textStyle = AppTheme.typography.bodyMedium.copy(color = Color.White),
                        modifier = Modifier.fillMaxWidth(0.8f)
                            .background(colorResource(R.color.color_black_80), RoundedCornerShape(12.dp))
                            .padding(12.dp)
                    )
                }
            }
            item {
                Row(horizontalArrangement = Arrangement.SpaceBetween, modifier = Modifier.fillMaxWidth()) {
                    // With MAX_LINES at 6, the add button shows for sizes 1 to 5 and disappears
                    // once a sixth line is added.
                    if (lines.size < MAX_LINES) {
                        Button(onClick = { lines.add("") }, content = ReportComposables.moreButtonContent)
                    }
                    // Delete is hidden at size 1, so at least one line always stays. Removal is
                    // from the end, so the remaining lines keep their sides.
                    if (lines.size > 1) {
                        TextButton(onClick = { lines.removeAt(lines.lastIndex) }) {
                            ReportScreenComposables.trashIcon()
                            ReportScreenComposables.deleteTextLabel()
                        }
                    }
                }
            }
        }
        AnimatedVisibility(showInvalid, content = ReportComposables.animatedVisibilityContent)
        // Edits reach name only through MaxLengthLineFilter.
        BasicTextField(
            value = name,
            onValueChange = MaxLengthLineFilter { name = it },
            singleLine = true,
            textStyle = AppTheme.typography.bodyMedium.copy(color = Color.White),
            decorationBox = { TextFieldDecorator(name, true, it) },
            modifier = Modifier.fillMaxWidth()
        )
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // HasNonBlankLines wraps the list and is called only inside the click handlers, so it
            // checks the lines as they are at the click.
            val hasLines = HasNonBlankLines(lines)
            // If the check fails, showInvalid turns true. That shows the message above the name
            // field and restarts the reset effect.
            Button(onClick = { if (hasLines()) SendJsonAction(navigator, lines, name)() else showInvalid = true }, modifier = Modifier.weight(1f)) {
                Text(stringResource(R.string.get_rizz_reply))
            }
            // This runs the same check as the normal button and differs only in using
            // SendJsonFlaggedAction.
            Button(onClick = { if (hasLines()) SendJsonFlaggedAction(navigator, lines, name)() else showInvalid = true }, modifier = Modifier.weight(1f)) {
                ReportComposables.premiumIconContent(stringResource(R.string.make_it_spicy))
                Text(stringResource(R.string.make_it_spicy))
            }
        }
    }
}

/** Shown for three seconds when no line was typed. */
@Composable
fun InvalidInputMessage() {
    ErrorMessageText(stringResource(R.string.invalid_input))
}
