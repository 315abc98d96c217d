/*
 * Builds and shows the app's dialogs for progress, permissions, naming files, signatures, added
 * text, confirmations and passwords. The progress, loading and permission dialogs are built once
 * per instance, kept in fields and only reshown on later calls; the others are built fresh each
 * time. Button clicks go to separate listener classes, each given a numeric kind plus the views,
 * dialog and callback it acts on. The textColor field is state shared across steps: the colour
 * picker writes it and the add-text OK step can read it through this instance. Instance wrappers
 * forward to the companion's dialogs, which keep no state.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.luck.picture.lib.R

import app.clicks.ActionClickListener
import app.clicks.SwitchClickListener
import androidx.recyclerview.widget.LinearLayoutManager
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.adapter.TextColorPickerAdapter
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.databinding.DialogAddTextBinding
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.databinding.DialogSignatureBinding
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.edit.ImageEditActivity
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.edit.ImageEditDialogListener
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.edit.ImageEditOnClickListener
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.listeners.DialogListener
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.SplitListModel
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.base.NewBaseActivity
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.main.ManagePermissionCallback

import java.io.File
import java.util.ArrayList

/**
 * The context is used only by showRenameDialog, for inflating, strings and the builder; every
 * other dialog here is built on the activity passed in.
 */
class DialogUtils(val context: Context) {

    /**
     * Cached permission dialog: once set, showManagePermissionDialog only shows it again.
     */
    var managePermissionDialog: Dialog? = null
    var passwordDialog: Dialog? = null
    /**
     * Built on the first showProgressDialog and kept, so dismiss and show toggle the same dialog.
     */
    private var progressDialog: Dialog? = null
    /**
     * Cached by showLoadingDialog in the same way as progressDialog.
     */
    var loadingDialog: Dialog? = null
    /**
     * Points to the most recent signature or add-text dialog; each new one replaces the previous
     * reference, and showConfirmDialog does not set it.
     */
    var confirmDialog: Dialog? = null
    var alertDialog: AlertDialog? = null
    private var infoDialog: Dialog? = null
    /**
     * Colour for text added through showAddTextDialog: written by TextColorSelectListener on each
     * pick and reset to the first palette colour whenever that dialog opens; TRANSPARENT until
     * then.
     */
    var textColor: Int = Color.TRANSPARENT

    /**
     * Hides the cached dialog but keeps the object, so the next showProgressDialog reshows it
     * instead of building one; with no dialog yet, or one already hidden, nothing happens.
     */
    fun dismissProgressDialog() {
        val dlg = progressDialog
        if (dlg != null && dlg.isShowing) dlg.dismiss()
    }

    /**
     * With a cached dialog, reshows it if hidden and the activity isn't finishing; a null activity
     * skips the finishing check, and the dialog keeps the activity it was first built on. Without
     * a cache, a null activity shows nothing; otherwise an untitled, non-cancelable dialog with a
     * transparent background is built, shown and stored.
     */
    fun showProgressDialog(activity: Activity?) {
        val dlg = progressDialog
        if (dlg != null) {
            if (!dlg.isShowing && (activity == null || !activity.isFinishing)) {
                dlg.show()
            }
            return
        }
        if (activity == null) return

        val newDialog = Dialog(activity).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setCancelable(false)
            setContentView(R.layout.layout_dialog_progress)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            show()
            // The size is set after show(), the order used throughout this class, so the
            // wrap-content size applies to the window as shown.
            window?.setLayout(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        progressDialog = newDialog
    }

    fun showManagePermissionDialog(
        activity: NewBaseActivity<*>?,
        preferenceAdapter: PreferenceAdapter,
        callback: ManagePermissionCallback?,
    ) {
        // Reuse path: shows the cached dialog without looking at the activity or whether it is
        // already showing.
        val dlg = managePermissionDialog
        if (dlg != null) {
            dlg.show()
            return
        }

        val newDialog = Dialog(activity).apply {
            // Cached at the start of building, before the buttons are wired and the dialog is
            // shown.
            managePermissionDialog = this
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setCancelable(false)
            setContentView(R.layout.dialog_permission_request)

            val btnOk = findViewById<MaterialButton>(R.id.btnOk)
            val ivClose = findViewById<AppCompatImageView>(R.id.ivClose)

            // Close and OK use two different ActionClickListener classes, this one from
            // app.listeners and the imported one from app.clicks, both with kind 7; only close
            // gets the callback and this DialogUtils.
            ivClose.setOnClickListener(
                app.listeners.ActionClickListener(
                    7,
                    callback,
                    preferenceAdapter,
                    this@DialogUtils
                )
            )

            btnOk.setOnClickListener(
                ActionClickListener(
                    7,
                    preferenceAdapter,
                    activity
                )
            )
            val bgDrawable = window?.decorView?.background
            // Makes the window's own background fully transparent so only the layout's background
            // shows.
            bgDrawable?.setAlpha(0)
            show()
            window?.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
    }

    fun showLoadingDialog(activity: Activity?) {
        loadingDialog?.also {
            // also returns the dialog, so the run block fires only when none is cached. When the
            // cached dialog is hidden, activity must be non-null, since !! throws here.
            if (!it.isShowing && !activity!!.isFinishing) it.show()
        } ?: run {
            // First call: builds the same untitled, non-cancelable, transparent kind of dialog as
            // the progress dialog, with the loading layout, and stores it.
            loadingDialog = Dialog(activity).apply {
                requestWindowFeature(Window.FEATURE_NO_TITLE)
                setCancelable(false)
                setContentView(R.layout.layout_loading_dialog)
                window?.setBackgroundDrawable(android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT))
                show()
                window?.setLayout(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
        }
    }


    /**
     * Builds a new dialog on every call. The field starts with the file's name minus its last
     * extension, e.g. "report.final.pdf" gives "report.final". With isFolderName the title and
     * positive text change; otherwise the layout's own texts stay. On OK, RenameClickListener gets
     * the field, file, flag, dialog, list and listener.
     */
    fun showRenameDialog(file: File, listener: DialogListener, files: ArrayList<SplitListModel>?, isFolderName:Boolean) {
        val v = LayoutInflater.from(context).inflate(R.layout.layout_create_folder, null, false)
        val title = v.findViewById<AppCompatTextView>(R.id.tv_title)
        val editText = v.findViewById<AppCompatEditText>(R.id.folder_name_edt)
        val positive = v.findViewById<AppCompatTextView>(R.id.bt_positive_ok)
        val negative = v.findViewById<AppCompatTextView>(R.id.bt_negative)
        // Set title for folder name creation if needed
        if (isFolderName) {
            title.text = context.getString(R.string.create_new_folder)
            positive.text = context.getString(R.string.ok)
        }

        // Input type 1 is InputType.TYPE_CLASS_TEXT, plain text.
        editText.setInputType(1)
        // Filters run in order: FileNameInputFilter first, then a cap of 50 characters.
        editText.setFilters(arrayOf<InputFilter>(FileNameInputFilter(), InputFilter.LengthFilter(50)))

        val builder = AlertDialog.Builder(context)
        builder.setView(v)
        val dialog = builder.create()

        // Cancel uses kind 9 with the field and dialog, the same pairing as the add-text cancel
        // button.
        negative.setOnClickListener(
            app.listeners.ActionClickListener(9, this, editText, dialog)
        )

        positive.setOnClickListener(
            RenameClickListener(
                editText, this, file, isFolderName, dialog,
                files, listener
            )
        )

        // Set up focus request for EditText
        dialog.setOnShowListener {
            // Focus is requested 100 ms after the dialog shows; the focus listener below waits
            // another 100 ms before asking for the keyboard, so the request comes about 200 ms
            // after show.
            editText.postDelayed({
                editText.requestFocus()
            }, 100)
        }
        // This lambda's v is the focused view, shadowing the inflated layout v above.
        editText.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                v.postDelayed({
                    val imm = v.context.getSystemService(Context.INPUT_METHOD_SERVICE) as android.view.inputmethod.InputMethodManager
                    imm.showSoftInput(v, android.view.inputmethod.InputMethodManager.SHOW_IMPLICIT)
                }, 100)
            }
        }

        // Prefill with the current file name without its extension
        editText.setText(file.nameWithoutExtension)


        // The window comes from a dialog the builder just created, and ADJUST_RESIZE lets the
        // dialog resize so it stays above the keyboard.
        val window: Window = dialog.window!!
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        dialog.show()
    }

    /**
     * The signature pad with its three pen colours. Save hands the pad to the signature's save step
     * (SwitchClickListener kind 2), which puts the signature on the picture as a sticker and closes it.
     */
    fun showSignatureDialog(activity: ImageEditActivity, listener: ImageEditDialogListener) {
        val binding = DialogSignatureBinding.inflate(activity.layoutInflater)
        val dialog = AlertDialog.Builder(activity).setView(binding.root).create()
        // Replaces any earlier reference in confirmDialog with this dialog.
        confirmDialog = dialog
        val pad = binding.signaturePad
        // Each card gets the same listener holding all three cards and the pad; only the index
        // differs: 0 blue, 1 red, 2 black.
        binding.cardBlue.setOnClickListener(ToolbarClickListener(this, binding.cardBlue, activity, binding.cardRed, binding.cardBlack, pad, 0))
        binding.cardRed.setOnClickListener(ToolbarClickListener(this, binding.cardBlue, activity, binding.cardRed, binding.cardBlack, pad, 1))
        binding.cardBlack.setOnClickListener(ToolbarClickListener(this, binding.cardBlue, activity, binding.cardRed, binding.cardBlack, pad, 2))
        // Preselects black through the same click path as a tap, so the pad and cards start in
        // that state.
        binding.cardBlack.performClick()
        binding.btnClear.setOnClickListener { pad.clear() }
        binding.btnCancel.setOnClickListener { dialog.dismiss() }
        binding.btnSave.setOnClickListener(SwitchClickListener(2, pad, activity, listener, this))
        dialog.show()
    }

    /**
     * A text field with a row of colours (the first preselected). OK puts the text on the picture as a
     * sticker in the picked colour (app.listeners.ActionClickListener kind 8); blank text keeps the dialog open.
     */
    fun showAddTextDialog(activity: ImageEditActivity, listener: ImageEditOnClickListener) {
        val binding = DialogAddTextBinding.inflate(activity.layoutInflater)
        val dialog = AlertDialog.Builder(activity).setView(binding.root).create()
        confirmDialog = dialog
        // Six fixed colours, black first; list order is the order shown in the row.
        val colors = arrayListOf(Color.BLACK, Color.parseColor("#406ec6"), Color.parseColor("#c33333"),
            Color.parseColor("#2e7d32"), Color.parseColor("#8e24aa"), Color.parseColor("#ef6c00"))
            .map { TextColorPickerAdapter.TextColorModel(it) }
        // Each opening resets the shared colour to black, so a pick from an earlier add-text
        // dialog does not carry over.
        textColor = colors[0].color
        binding.etText.setTextColor(textColor)
        val adapter = TextColorPickerAdapter(activity, ArrayList(colors))
        // Each pick updates both the field's colour and textColor through this listener.
        adapter.listener = TextColorSelectListener(binding.etText, this)
        binding.rvColors.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        binding.rvColors.adapter = adapter
        // Same kind 9 cancel as in the rename dialog.
        binding.btnCancel.setOnClickListener(app.listeners.ActionClickListener(9, this, binding.etText, dialog))
        // Kind 8 receives this DialogUtils, which is how the OK step can reach textColor.
        binding.btnOk.setOnClickListener(app.listeners.ActionClickListener(8, binding.etText, listener, this))
        dialog.show()
    }
    companion object {
        /**
         * Both branches set the same stroke width (Utils.getBaseDensityPx truncated by toInt())
         * and the same stroke drawable; only the stroke colour differs. With isColorIsAdded,
         * colorTitle must be a string Color.parseColor accepts, such as "#406ec6", or it throws;
         * otherwise the stroke is transparent.
         */
        fun applyCardStroke(cardView: MaterialCardView,    colorTitle: String?,context: Context, isColorIsAdded: Boolean) {
            if (isColorIsAdded) {
                cardView.setStrokeWidth(Utils.getBaseDensityPx(context).toInt())
                cardView.setStrokeColor(Color.parseColor(colorTitle))
                cardView.background = ContextCompat.getDrawable(context, R.drawable.stroke_drawable)
            } else {
                cardView.setStrokeWidth(Utils.getBaseDensityPx(context).toInt())
                cardView.setStrokeColor(
                    ContextCompat.getColor(
                        context,
                        android.R.color.transparent
                    )
                )
                cardView.background = ContextCompat.getDrawable(context, R.drawable.stroke_drawable)
            }
        }

        /**
         * Built fresh on each call and not cached; a null activity shows nothing. It is
         * cancelable, so back can close it without either button.
         */
        fun showConfirmDialog(
            activity: Activity?,
            listener: DialogListener?,
        ) {

            if (activity == null) return
            val d = Dialog(activity).apply {
                requestWindowFeature(Window.FEATURE_NO_TITLE)
                setCancelable(true)
                window?.setGravity(Gravity.CENTER)
                setContentView(R.layout.layout_selector_dialog_confirm)
                window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }

            val btnCancel = d.findViewById<TextView>(R.id.btn_cancel)
            val btnConfirm = d.findViewById<TextView>(R.id.btn_confirm)

            // Cancel is FileDialogClickListener kind 0; confirm below is ActionClickListener kind
            // 6 with the listener and the dialog.
            btnCancel.setOnClickListener(FileDialogClickListener(d, 0))

            btnConfirm.setOnClickListener(
                ActionClickListener(
                    6,
                    listener,
                    d
                )
            )

            d.show()                    // show first
            d.window?.setLayout(         // then size
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }

        /**
         * A null activity shows nothing; otherwise a new dialog is built each time.
         */
        fun showAlertDialog(activity: Activity?, listener: DialogListener?) {
            if (activity != null) {
                val builder: AlertDialog.Builder = AlertDialog.Builder(activity)
                builder.setCancelable(true)
                builder.setTitle(activity.getString(R.string.select_one_file))
                builder.setMessage(activity.getString(R.string.select_one_file_desc))
                builder.setPositiveButton(
                    android.R.string.ok,
                    DismissOnClickListener(
                        0
                    )
                )
                // The dismiss listener runs however the dialog closes, by OK or by back since it
                // is cancelable, so the listener hears every close.
                builder.setOnDismissListener(DialogListenerDismissListener(listener, 0))
                builder.create().show()
            }
        }



        /**
         * A null activity shows nothing. The dialog sits at the bottom and is not cancelable, so
         * only its buttons close it; a non-null password prefills the field with the caret at its
         * end.
         */
        fun showDecryptPasswordDialog(
            activity: Activity?,
            path: String?,
            listener: PasswordDialogListener,
            password: String?,
        ) {
            if (activity != null) {
                val d = Dialog(activity).apply {
                    requestWindowFeature(Window.FEATURE_NO_TITLE)
                    window?.setGravity(Gravity.BOTTOM)
                    setCancelable(false)
                    setContentView(R.layout.layout_dialog_decrypt)

                    val cancel = findViewById<AppCompatTextView>(R.id.bt_negative)
                    val ok = findViewById<AppCompatTextView>(R.id.bt_positive)
                    val editText = findViewById<AppCompatEditText>(R.id.et_prompt)
                    val progressBar = findViewById<ProgressBar>(R.id.progress_circular)


                    ok.setText(activity.getString(R.string.ok))
                    if (password != null) {
                        editText.setText(password)
                    }
                    // Cancel is SwitchClickListener kind 3, given the listener, activity, field
                    // and this dialog.
                    cancel.setOnClickListener(
                        SwitchClickListener(
                            3,
                            listener,
                            activity,
                            editText,
                            this
                        )
                    )

                    // Focus the field when the dialog is shown
                    setOnShowListener {
                        editText.requestFocus()
                    }
                    if (password != null) {
                        // Runs after the setText above, so the index fits the text: for "abc" the
                        // caret goes to 3.
                        editText.setSelection(password.length)
                    }
                    // PasswordConfirmListener receives the activity in both of its first two
                    // slots, then the dialog, progress bar, field, both buttons, the listener, the
                    // prefilled password and the path.
                    ok.setOnClickListener(
                        PasswordConfirmListener(
                            activity,
                            activity,
                            this,
                            progressBar,
                            editText,
                            cancel,
                            ok,
                            listener, password,
                            path
                        )
                    )
                    // Asks for the keyboard to show whenever the window takes focus.
                    window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
                    show()
                    window?.setLayout(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                }
            }
        }

        /**
         * Uses the same layout as the decrypt dialog. currentPassword with type -1 sets a new
         * password: Save button, visible warning, and the wrong-password label hides on typing.
         * Type 0 or 1 asks for a password with OK. Any other mix keeps the layout's own title and
         * button text. Built fresh on each call and not stored in passwordDialog.
         */
        fun showPasswordDialog(
            activity: NewBaseActivity<*>?,
            name: String?,
            currentPassword: Boolean,
            type: Int,
            isClickCallback: DialogListener?,
        ) {

            val dlg = Dialog(activity).apply {
                requestWindowFeature(Window.FEATURE_NO_TITLE)
                window?.setGravity(Gravity.BOTTOM)
                setCancelable(false)
                setContentView(R.layout.layout_dialog_decrypt)

                val btnCancel = findViewById<TextView>(R.id.bt_negative)
                val ok = findViewById<AppCompatTextView>(R.id.bt_positive)
                val dialogTitle = findViewById<TextView>(R.id.tv_title)
                val warning = findViewById<TextView>(R.id.tv_warning)
                val wrongPassword = findViewById<TextView>(R.id.tv_wrong_password)
                val editText = findViewById<AppCompatEditText>(R.id.et_prompt)
                val progressBar = findViewById<ProgressBar>(R.id.progress_circular)

                // Customize dialog based on context
                if (currentPassword && type == -1) {
                    dialogTitle.setText(activity!!.getString(R.string.new_password))
                    ok.setText(activity.getString(R.string.save))
                    warning.visibility = View.VISIBLE

                    // Same effect as WrongPasswordHideWatcher, but on a TextView, and only in
                    // new-password mode.
                    editText.addTextChangedListener(object : TextWatcher {
                        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

                        override fun onTextChanged(char: CharSequence?, start: Int, before: Int, count: Int) {
                            if (char != null) {
                                wrongPassword.visibility = View.GONE
                            }
                        }

                        override fun afterTextChanged(p0: Editable?) {}
                    })
                } else if (type == 0 || type == 1) {
                    dialogTitle.setText(activity!!.getString(R.string.enter_password))
                    ok.setText(activity.getString(R.string.ok))
                }

                // Setup listeners
                btnCancel.setOnClickListener(FileDialogClickListener(this, 1))

                setOnShowListener { editText.requestFocus() }
                // RenameSubmitClickListener receives the field, label, flag, both buttons,
                // progress bar, callback, this dialog and name, with the activity in two slots.
                ok.setOnClickListener(
                    RenameSubmitClickListener(editText, wrongPassword, currentPassword, btnCancel, ok,
                        progressBar,
                        activity, isClickCallback,
                        this,
                        name,
                        activity
                    )
                )

                // Show dialog
                window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
                show()
                window?.setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
        }

    }

    /** The password dialog, under the name the screens call it by on their DialogUtils. */
    fun showPasswordPromptDialog(
        activity: NewBaseActivity<*>?,
        name: String?,
        currentPassword: Boolean,
        type: Int,
        listener: DialogListener?,
    ) = showPasswordDialog(activity, name, currentPassword, type, listener)

    /** The companion's dialogs, for the screens that call them on their DialogUtils. */
    fun showAlertDialog(activity: Activity?, listener: DialogListener?) = Companion.showAlertDialog(activity, listener)

    /**
     * Forwards to the companion; the dialog it opens is not stored in confirmDialog.
     */
    fun showConfirmDialog(activity: Activity?, listener: DialogListener?) = Companion.showConfirmDialog(activity, listener)

    /**
     * Listener for the decrypt dialog, extending DialogListener; onPasswordSubmitted does nothing
     * unless a subclass overrides it.
     */
    abstract class PasswordDialogListener : DialogListener() {
        open fun onPasswordSubmitted(file: File, password: String) {

        }
    }

}
