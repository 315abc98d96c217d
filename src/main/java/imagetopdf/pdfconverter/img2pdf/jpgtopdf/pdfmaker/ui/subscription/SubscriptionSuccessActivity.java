/*
 * Shows a confirmation screen after a purchase, built from the layout that getLayoutId names.
 * onCreate wires the button to this activity as its click listener and relabels the title when the
 * launching intent's "SKU" extra equals "remove_ads", ignoring case. Back presses do nothing, and
 * tapping the button relaunches the app's launch activity in a new task before ending the process.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.subscription;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R;
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.base.BaseActivity;

public class SubscriptionSuccessActivity extends BaseActivity implements View.OnClickListener {

    public MaterialButton gotItButton;
    public TextView titleView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_subscription_success;
    }

    // Back navigation is disabled on this screen.
    @Override
    public void onBackPressed() {
        return;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gotItButton = (MaterialButton) findViewById(R.id.gotitBtn);
        titleView = (TextView) findViewById(R.id.tv_title);
        gotItButton.setOnClickListener(this);
        Intent i_getvalue = getIntent();
        // Without the extra, or for any other SKU, the title keeps the text set in the layout.
        if (i_getvalue.hasExtra("SKU")) {
            String sku = getIntent().getStringExtra("SKU");
            if (sku.equalsIgnoreCase("remove_ads")) {
                titleView.setText(getString(R.string.purchase_successful_cap));
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.gotitBtn) {
            // Restart the app from its launch activity in a fresh task, then end this process.
            Intent i = getPackageManager()
                    .getLaunchIntentForPackage(getPackageName());
            startActivity(Intent.makeRestartActivityTask(i.getComponent()));
            // Exit runs only after startActivity has handed off the restart request.
            Runtime.getRuntime().exit(0);
        }
    }
}
