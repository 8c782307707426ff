/*
 * Builds a bottom sheet in code, with a title, a single-line field and an OK button, for the note
 * of one road, then sends the edited note list to the host. The field starts from the current note
 * list. Tapping OK writes into that same list, puts it on the sub-device record and waits for the
 * host, with a progress dialog showing meanwhile.
 */
package com.sylarex.smart.v2.view.device.slave

import android.content.Context
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.gl.ActionFullType
import com.gl.StateType
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.sylarex.smart.v2.R
import com.sylarex.smart.v2.global.Global
import com.sylarex.smart.v2.global.curDeviceInfo
import com.sylarex.smart.v2.global.curHomeInfo
import com.sylarex.smart.v2.global.dialog.GLToastUtils
import com.sylarex.smart.v2.global.dialog.ProgressDialogUtils
import com.sylarex.smart.v2.global.extend.gl.noteList
import com.sylarex.smart.v2.global.extend.gl.subDevInfo

/**
 * A sheet to rename the remark of one road (1-based) of the current switch. The new name goes at
 * index road - 1 and the whole note list is sent as mNotes with an UPDATE; the sheet closes when
 * that succeeds.
 */
fun Context.MdidfyReviewNameSheet(switchRoadIndex: Int) {
    val notes = curDeviceInfo.noteList
    val pad = (16 * resources.displayMetrics.density).toInt()
    val title = TextView(this).apply {
        // The road number becomes a letter by its char code: road 1 gives 65, which is 'A', and
        // road 3 gives 'C'.
        text = "${getString(R.string.text_remark)} ${(switchRoadIndex + 64).toChar()}"
    }
    val input = EditText(this).apply {
        setSingleLine()
        // getOrNull leaves the field empty when the list has no note at that index.
        setText(notes.getOrNull(switchRoadIndex - 1))
    }
    val ok = Button(this).apply { setText(R.string.text_ok) }
    val sheet = BottomSheetDialog(this)
    sheet.setContentView(LinearLayout(this).apply {
        orientation = LinearLayout.VERTICAL
        setPadding(pad, pad, pad, pad)
        addView(title)
        addView(input)
        addView(ok)
    })
    ok.setOnClickListener {
        notes[switchRoadIndex - 1] = input.text.toString()
        val sub = curDeviceInfo.subDevInfo.apply { mNotes = notes }
        ProgressDialogUtils.showRequesting(this)
        Global.soLib.slaveHandleImpl.thinkerSubSetReqSub(
            curHomeInfo.homeId, curDeviceInfo.deviceId, ActionFullType.UPDATE, sub
        ) { state, _, _ ->
            ProgressDialogUtils.dismiss()
            GLToastUtils.showState(this, state)
            // On failure the sheet stays open and keeps the typed text, so the user can try again;
            // the toast shows the result either way.
            if (state == StateType.OK) sheet.dismiss()
        }
    }
    sheet.show()
}
