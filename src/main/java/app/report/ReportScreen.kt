/*
 * Shows a report flow for one line of text inside a modal bottom sheet and stores the chosen
 * reasons in a Firestore collection. modalReportSheet hosts the sheet, while its caller owns the
 * shown flag; the sheet's hide callback animates the sheet away and then reports false back to the
 * caller. reportBottomSheet holds the selection list and the sent flag, and passes the list to
 * reportReasonList, whose reportRadioOption rows add or remove labels. Once Send writes the
 * report, the body switches to reportThankYou, and the sheet closes after a delay or when Done is
 * tapped.
 */
package app.report

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.google.firebase.firestore.FirebaseFirestore
import com.dalriria.rizzai.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.ui.modifier.noRippleClickable
import app.billing.ui.gradientBrush
import app.theme.AppTheme
import java.text.DateFormat
import java.util.Date

/**
 * Sheet body for a ColumnScope caller. dismiss is called from the close icon, from Done, and after
 * the delayed auto-close, so every exit goes through the same caller-supplied hide path.
 */
@Composable
fun ColumnScope.reportBottomSheet(
    line: String,
    dismiss: () -> Unit
) {
    // The labels come from a string-array resource and are read again on each recomposition; their
    // order sets the order of the rows.
    val reportList = LocalContext.current.resources.getStringArray(R.array.report_list)
    // This list is shared with reportReasonList. Labels are appended in tap order, so the stored
    // reasons follow the order of selection, not the order of the resource.
    val selectedReasonList = remember { mutableStateListOf<String>() }

    // Starts false. It is only set to true by a successful Send tap, and that switches the body,
    // the button label and the auto-close effect.
    val reportSent = remember { mutableStateOf(false) }
    // closes the sheet two seconds after the report was sent
    LaunchedEffect(reportSent.value) {
        if (reportSent.value) {
            delay(2000)
            dismiss()
        }
    }

    // The close icon is pulled up 20dp and aligned to the end edge. The reason list is shifted up
    // by the same amount, so the two stay lined up.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .offset(y = (-20).dp)
            .padding(horizontal = 16.dp)
            .navigationBarsPadding(),
        contentAlignment = Alignment.CenterEnd
    ) {
        Image(
            painterResource(id = R.drawable.ic_close_white),
            null,
            Modifier
                .clip(CircleShape)
                .noRippleClickable(onClick = dismiss)
        )
    }

    // Both branches use weight(1F), so whichever is shown takes the height left over between the
    // close icon and the button.
    if (!reportSent.value) reportReasonList(reportList, selectedReasonList)
    else reportThankYou()

    Spacer(Modifier.height(8.dp))

    // Acts as Done after sending and as Send before it. With no reason selected and nothing sent
    // yet, a tap falls through both branches and does nothing.
    val sendReport = {
        if (reportSent.value) {
            dismiss()
        } else if (selectedReasonList.isNotEmpty()) {
            // adding to firebase database; with no reason chosen, Send does nothing
            val report: MutableMap<String, Any> = mutableMapOf()
            report["line"] = line
            // The timestamp is stored as text in the default locale's date-time format, not as a
            // Firestore timestamp.
            report["date_created"] = DateFormat.getDateTimeInstance().format(Date())
            // joinToString uses its default ", " separator, so a selection of "A" then "B" is
            // stored as "A, B".
            report["reasons"] = selectedReasonList.joinToString { it }
            FirebaseFirestore.getInstance().collection("user_report").add(report)

            // The add call's result is not awaited, so the thank-you state appears right after the
            // write is started.
            reportSent.value = true
        }
    }

    Column(
        modifier = Modifier
            .navigationBarsPadding()
            .fillMaxWidth()
            .padding(16.dp, 10.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The fill and the text colour both depend on whether any reason is selected. After
        // sending, the list is still non-empty, so Done keeps the active look.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(gradientBrush(selectedReasonList.isNotEmpty()), RoundedCornerShape(100.dp))
                .clip(RoundedCornerShape(100.dp))
                .noRippleClickable(onClick = sendReport)
                .padding(vertical = 16.dp)
        ) {
            Text(
                if (reportSent.value) stringResource(id = R.string.done)
                else stringResource(id = R.string.send),
                Modifier.align(Alignment.Center),
                color = if (selectedReasonList.isNotEmpty()) Color.White
                else colorResource(R.color.color_black_60),
                style = AppTheme.typography.titleMedium
            )
        }
    }
}

/**
 * Scrollable list of toggleable reasons. weight(1F) lets it fill the space the parent column
 * leaves free, and the first item is a 16dp top gap.
 */
@Composable
fun ColumnScope.reportReasonList(
    reportList: Array<String>,
    selectedReasonList: SnapshotStateList<String>
) {
    LazyColumn(
        modifier = Modifier
            .offset(y = (-20).dp)
            .weight(1F)
            .padding(horizontal = 16.dp),
    )
    {
        item { Spacer(Modifier.height(16.dp)) }
        items(reportList)
        { option ->
            val selected = option in selectedReasonList
            reportRadioOption(option, selected)
            {
                // The row's selected look is membership in the shared list, so each tap either
                // adds or removes the label and never duplicates it.
                if (selected) selectedReasonList.remove(option)
                else selectedReasonList.add(option)
            }
        }
    }
}

// Bottom sheet that lets the user report a line
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun modalReportSheet(line: String, showSheet: Boolean, changedSheet: (Boolean) -> Unit)
{
    val scope = rememberCoroutineScope()
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // Hides the sheet with its animation first and only then tells the caller. If the caller
    // cleared showSheet first, the sheet would leave composition without animating.
    val hideSheet: () -> Unit = {
        scope.launch {
            sheetState.hide()
            changedSheet(false)
        }
    }
    // Visibility is fully controlled by the caller. This composable never sets showSheet itself;
    // it only reports false through changedSheet.
    if (showSheet) {
        // With no drag handle and zero content insets, the body applies navigation-bar padding
        // itself. skipPartiallyExpanded makes the sheet open fully.
        ModalBottomSheet(
            onDismissRequest = hideSheet,
            sheetState = sheetState,
            containerColor = colorResource(R.color.color_black_90),
            dragHandle = {},
            contentWindowInsets = { WindowInsets(0, 0, 0, 0) }
        )
        {
            reportBottomSheet(line, hideSheet)
        }
    }
}

/**
 * A reusable compose function that renders a clickable, radio-style report option.
 *
 * Displays a row containing:
 * - The text label of the option
 * - A radio icon that toggles from unselected to selected state
 *
 * @param text The report option label to display
 * @param selected Whether this option is currently selected
 * @param callback Called when the user clicks this option with the label as the parameter
 */

@Composable
fun reportRadioOption(
    text: String,
    selected: Boolean,
    callback: (String) -> Unit
) {
    // The border is added only for the selected row. The clip comes before clickable so the touch
    // feedback stays inside the rounded shape.
    Row(
        modifier = Modifier
            .background(colorResource(R.color.color_black_80), RoundedCornerShape(12.dp))
            .then(
                if (selected) Modifier.border(1.dp, colorResource(R.color.color_primary), RoundedCornerShape(12.dp))
                else Modifier
            )
            .clip(RoundedCornerShape(12.dp))
            .clickable { callback(text) }
            .padding(16.dp, 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text,
            Modifier.weight(1F),
            color = colorResource(if (selected) R.color.color_primary else R.color.white),
            style = AppTheme.typography.bodyMedium
        )
        Icon(
            painterResource(
                id = if (selected) R.drawable.ic_radio_report_selected
                else R.drawable.ic_radio_report
            ),
            "report",
            Modifier.size(24.dp),
            tint = colorResource(if (selected) R.color.color_primary else R.color.color_black_50)
        )
    }
}

@Composable
fun ColumnScope.reportThankYou() {
    // Centres the icon and the two messages in the space the reason list filled before sending.
    Column(
        modifier = Modifier.weight(1F),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    )
    {
        Image(
            painter = painterResource(id = R.drawable.ic_reported),
            contentDescription = "reported",
            modifier = Modifier.size(60.dp)
        )
        Spacer(Modifier.height(32.dp))
        Text(
            stringResource(id = R.string.reported_thank_1),
            Modifier.fillMaxWidth(),
            color = Color.White,
            textAlign = TextAlign.Center,
            style = AppTheme.typography.titleMedium
        )
        Spacer(Modifier.height(4.dp))
        Text(
            stringResource(id = R.string.reported_thank_2),
            Modifier.fillMaxWidth(),
            color = colorResource(R.color.color_black_50),
            textAlign = TextAlign.Center,
            style = AppTheme.typography.bodyMedium
        )
    }
}
