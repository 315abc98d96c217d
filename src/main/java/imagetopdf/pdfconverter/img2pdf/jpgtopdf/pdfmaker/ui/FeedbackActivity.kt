/*
 * Collects a feedback message and one or more category choices, then runs a local send round trip
 * that ends the screen with a result. A chip's text colour is its selection state. White text
 * means selected and black text means not. selectCategory flips between the two, and
 * isCategorySelected scans categoryArray for white. updateSubmitButton enables send only for text
 * of six or more characters plus a selected chip, and it runs after every text edit and every chip
 * click. Pressing send shows a loading dialog, registers feedbackReceiver for FEEDBACK_SENT and
 * broadcasts that action from a new thread; the receiver then sets the result and finishes.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase

import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.databinding.ActivityFeedbackBinding
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.base.NewBaseActivity
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.DialogUtils
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.PreferenceAdapter

class FeedbackActivity : NewBaseActivity<ActivityFeedbackBinding>(), View.OnClickListener,
    TextWatcher {

    lateinit var dialogUtils: DialogUtils
    lateinit var preferenceAdapter: PreferenceAdapter

    /**
     * Built in onCreate but registered only when a send passes validation, and it unregisters
     * itself on the first broadcast it gets.
     */
    lateinit var feedbackReceiver: BroadcastReceiver

    /**
     * The five category chips, read by isCategorySelected; order is irrelevant because any chip
     * with white text counts as a selection.
     */
    lateinit var categoryArray: Array<AppCompatTextView>

    override fun initViews() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        preferenceAdapter = PreferenceAdapter.getAdapterInstance(this)
        dialogUtils = DialogUtils(this)

        Firebase.analytics

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        feedbackReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // getIntent() is the intent that launched this activity, not the broadcast's
                // intent parameter, so both flags come from the caller that opened the screen.
                val isFromSetting = getIntent().getBooleanExtra("is_from_setting", false)
                val isGave = getIntent().getBooleanExtra("is_save_rating", false)

                if (isGave) {
                    val editor = preferenceAdapter.editor
                    editor.putBoolean("IS_GAVE_RATING", true)
                    editor.commit()
                }
                // Pairs with the registerReceiver call in the send branch, so each accepted send
                // adds and then removes the receiver once.
                unregisterReceiver(this)

                // The caller reads "is_feedback_submited" from this result; the key spelling must
                // match on the reading side.
                val returnIntent = Intent()
                returnIntent.putExtra("is_feedback_submited", true)
                setResult(Activity.RESULT_OK, returnIntent)

                finish()
            }
        }

        categoryArray = arrayOf(
            getBinding().content.tvFilter,
            getBinding().content.tvQuality,
            getBinding().content.tvOcr,
            getBinding().content.tvProcessedSpeed,
            getBinding().content.tvOther
        )

        getBinding().content.cardViewSend.setOnClickListener(this)
        getBinding().content.etFeedback.addTextChangedListener(this)


        getBinding().content.tvFilter.setOnClickListener(this)
        getBinding().content.tvQuality.setOnClickListener(this)
        getBinding().content.tvOcr.setOnClickListener(this)
        getBinding().content.tvProcessedSpeed.setOnClickListener(this)
        getBinding().content.tvOther.setOnClickListener(this)

        getBinding().ivBackToolbar.setOnClickListener(this)

    }

    override  fun  inflateBinding(layoutInflater: LayoutInflater): ActivityFeedbackBinding {
        return ActivityFeedbackBinding.inflate(layoutInflater)
    }

    override fun onClick(view: View?) {

        if (view != null) {
            when (view.id) {

                R.id.ivBackToolbar -> {
                    onBackPressed()
                }

                R.id.cardViewSend -> {
                    //send feedback button click here

                    val feedbackMsg = getBinding().content.etFeedback.text.toString()
                    // An empty message shows both this toast and the short-length toast below,
                    // since zero is also less than six.
                    if (feedbackMsg.length == 0) {
                        Toast.makeText(this, getString(R.string.error_enter_feedback), Toast.LENGTH_SHORT)
                            .show()
                    }
                    if (feedbackMsg.length < 6) {
                        Toast.makeText(
                            this,
                            getString(R.string.feedback_alertlengthisshort),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    // The length > 0 test is already covered by >= 6; because && short-circuits,
                    // the category toast appears only once the text is long enough.
                    if (feedbackMsg.length > 0 && feedbackMsg.length >= 6 && isCategorySelected(
                            true
                        )
                    ) {
                        //loading dialog show here
                        dialogUtils.showLoadingDialog(this)

                        // The send ends in the feedback receiver: it records the rating flag and
                        // hands "is_feedback_submited" back to the caller.
                        ContextCompat.registerReceiver(
                            this, feedbackReceiver, IntentFilter(FEEDBACK_SENT), ContextCompat.RECEIVER_NOT_EXPORTED
                        )
                        // The broadcast leaves from a worker thread, but a receiver registered
                        // without a handler gets onReceive on the main thread, where setResult and
                        // finish are called.
                        val runnable: Runnable =
                            Runnable {
                                sendBroadcast(Intent(FEEDBACK_SENT).setPackage(packageName))
                            }
                        val thread = Thread(runnable)
                        thread.start()
                    }
                }

                // Each chip click toggles that chip and then rechecks the button, because
                // deselecting the last chip must disable send again.
                R.id.tvFilter -> {
                    selectCategory(getBinding().content.tvFilter)
                    updateSubmitButton(getBinding().content.etFeedback.text.toString())
                }

                R.id.tvQuality -> {
                    selectCategory(getBinding().content.tvQuality)
                    updateSubmitButton(getBinding().content.etFeedback.text.toString())
                }

                R.id.tvOcr -> {
                    selectCategory(getBinding().content.tvOcr)
                    updateSubmitButton(getBinding().content.etFeedback.text.toString())
                }

                R.id.tvProcessedSpeed -> {
                    selectCategory(getBinding().content.tvProcessedSpeed)
                    updateSubmitButton(getBinding().content.etFeedback.text.toString())
                }

                R.id.tvOther -> {
                    selectCategory(getBinding().content.tvOther)
                    updateSubmitButton(getBinding().content.etFeedback.text.toString())
                }


            }
        }
    }


    /**
     * Picks the new state from the current text colour: a chip whose text equals R.color.black
     * becomes selected with the #007fff tint and white text; any other colour reverts it to the
     * #f2f2f2 tint and #000000 text.
     */
    fun selectCategory(categoryTV: AppCompatTextView) {
        if(categoryTV.getCurrentTextColor() == ContextCompat.getColor(this,R.color.black)) {
            categoryTV.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#007fff")))
            categoryTV.setTextColor(ContextCompat.getColor(this,R.color.white))
        } else {
            categoryTV.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#f2f2f2")))
            categoryTV.setTextColor(Color.parseColor("#000000"))
        }
    }

    /**
     * Example: "hello" has 5 characters, so send stays grey and disabled even with a chip
     * selected; "hello!" with one chip selected turns it to #007fff and enables it. The isEmpty
     * check is already implied by length < 6.
     */
    fun updateSubmitButton(feedbackMsg: String) {
        if (feedbackMsg.isEmpty() || feedbackMsg.length < 6 || !isCategorySelected(false)) {
            getBinding().content.cardViewSend.setBackgroundTintList(
                ColorStateList.valueOf(
                    ContextCompat.getColor(
                        this,
                        R.color.darkGrey
                    )
                )
            )
            getBinding().content.cardViewSend.setEnabled(false)
        } else {
            getBinding().content.cardViewSend.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#007fff")))
            getBinding().content.cardViewSend.setEnabled(true)
        }
    }

    /**
     * Returns true at the first chip with white text. With none selected it returns false and
     * shows a toast only when asked, so the button refreshes stay silent.
     */
    fun isCategorySelected(isShowToast: Boolean): Boolean {
        val categorySelectedColor: Int = ContextCompat.getColor(this,R.color.white)
        for (tv: AppCompatTextView in categoryArray) {
            if ((tv.getCurrentTextColor() == categorySelectedColor)) {
                return true
            }
        }
        if (isShowToast)Toast.makeText(this, R.string.please_select_category, Toast.LENGTH_SHORT).show()
        return false
    }

    override fun afterTextChanged(s: Editable?) {

    }

    override fun  beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int){

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if (s != null) {
            // The counter updates only up to 500 characters; for longer text the label keeps its
            // last value, while the button state below is still refreshed.
            if (s.length <= 500) {
                getBinding().content.tvCount.setText(s.length.toString() + "/500")
            }

            updateSubmitButton(s.toString())
        }
    }


    override fun onResume() {
        super.onResume()
    }

    companion object {
        @JvmField
        val defaultCode = 0

        /** The broadcast that tells the feedback receiver the feedback has gone out. */
        const val FEEDBACK_SENT = "imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.FEEDBACK_SENT"
    }
}
