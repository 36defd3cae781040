/*
 * Screen for entering a product serial. It checks the length locally, then passes the serial and
 * the device key from Tools.GetAndroidKey to Tools.ValidateProductKey. An offline button skips the
 * check and opens the main screen.
 */
package jaldadex.melretra.com.resalehjadvali.resalehjadvali;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.melretra.jaldadex.R;

public class ActivityLogin extends BaseActivity {
    Button btnRegisterProduct;
    EditText txtSerial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature has to be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        btnRegisterProduct = (Button) findViewById(R.id.btnRegisterProduct);
        txtSerial = (EditText) findViewById(R.id.txtSerial);

        // Input is forced to upper case and capped at ten characters, so the length check below
        // accepts exactly ten.
        txtSerial.setFilters(new InputFilter[]{
                new InputFilter.AllCaps(),
                new InputFilter.LengthFilter(10),
        });

        btnRegisterProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ValidateKey();
            }
        });
    }

    private void ValidateKey() {
        // Anything shorter than ten characters only shows a fixed toast message and goes no
        // further.
        if (txtSerial.getText().length() < 10)
            Toast.makeText(this, "\u0644\u0637\u0641\u0627 \u06cc\u06a9 \u0633\u0631\u06cc\u0627\u0644 \u0645\u0639\u062a\u0628\u0631 \u0648\u0627\u0631\u062f \u0646\u0645\u0627\u06cc\u06cc\u062f", Toast.LENGTH_LONG).show();
        else
            Tools.ValidateProductKey(ActivityLogin.this, txtSerial.getText().toString(), Tools.GetAndroidKey(ActivityLogin.this));
    }

    public void btnOffline_click(View v) {
        // Implicit intent by action string; it needs a matching intent filter, or startActivity
        // throws ActivityNotFoundException.
        startActivity(new Intent("com.melretra.jaldadex.ActivityMain"));
    }
}
