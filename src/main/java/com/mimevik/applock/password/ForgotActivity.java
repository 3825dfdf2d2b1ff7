package com.mimevik.applock.password;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mimevik.applock.R;
import com.mimevik.applock.utils.PrefsHelper;

import java.security.SecureRandom;
import java.util.Random;

/**
 * Recovery screen. One button stores a new six-digit code, and the other checks the typed code and
 * then opens the password or pattern change screen.
 */
public class ForgotActivity extends Activity implements View.OnClickListener
{

    TextView emailText;
    public static EditText codeInput;
    public static Button emailButton,codeButton;
    public static int securityCode;
    public static String codeString,email;
    public static ProgressDialog progressDialog;
    /**
     * Returns a psuedo-random number between min and max, inclusive.
     * The difference between min and max can be at most
     * <code>Integer.MAX_VALUE - 1</code>.
     *
     * @param min Minimum value
     * @param max Maximum value.  Must be greater than min.
     * @return Integer between min and max, inclusive.
     * @see java.util.Random#nextInt(int)
     */
    public static int randomInRange(int min, int max) {

        // NOTE: Usually this should be a field rather than a method
        // variable so that it is not re-seeded every call.
        Random rand = new SecureRandom();

        // nextInt is normally exclusive of the top value,
        // so add 1 to make it inclusive
        int randomNum = rand.nextInt((max - min) + 1) + min;

        return randomNum;
    }
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgot_password);
        initViews();

    }
    public void initViews()
    {
        emailText= (TextView)findViewById(R.id.email);
        codeInput=(EditText)findViewById(R.id.code);
        emailButton=(Button)findViewById(R.id.submit_email);
        codeButton=(Button)findViewById(R.id.submit_code);
        progressDialog = new ProgressDialog(ForgotActivity.this);

        email= PrefsHelper.getString("Email",ForgotActivity.this);
        emailText.setText(email);
        codeInput.setClickable(false);
        codeButton.setClickable(false);
        codeButton.setFocusable(false);

        codeButton.setOnClickListener(this);
        emailButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
            case R.id.submit_code:verifySecurityCode();
                break;
            case R.id.submit_email:sendSecurityCode();
                break;
            default:
                break;

        }
    }
    public void sendSecurityCode()
    {
        // An inclusive range gives (999999 - 100000) + 1 = 900000 possible values, all of them
        // exactly six digits. This matches the \d{6} check in verifySecurityCode.
        securityCode = randomInRange(100000, 999999);
        codeString=""+securityCode;
        // The code is stored only when a network is available. Otherwise the preference keeps
        // whatever value it held before.
        if(PrefsHelper.isNetworkAvailable(getApplicationContext()))
        {
            PrefsHelper.saveString("Security Code",""+securityCode,getApplicationContext());
            }
        }

    public void verifySecurityCode()
    {
        String code=codeInput.getText().toString();
        String storedCode=PrefsHelper.getString("Security Code",getApplicationContext());
        String lockType=PrefsHelper.getString("LockType",getApplicationContext());

        // Both the null check and the six-digit pattern must pass before any comparison. The match
        // is an exact string match, so surrounding spaces make it fail.
        if(storedCode != null && storedCode.matches("\\d{6}") && code.equals(storedCode))
        {

            // Overwrites the stored code with a value that cannot pass the six-digit check, so a
            // code works only once.
            PrefsHelper.saveString("Security Code","Devon",getApplicationContext());
            // Any lock type other than "Password" (case-insensitive) goes to the pattern change
            // screen.
            if(lockType.equalsIgnoreCase("Password"))
            {
                Intent intent=new Intent(getApplicationContext(),PasswordScreen.class);
                startActivity(intent);

            }else
            {
                Intent intent=new Intent(getApplicationContext(),ChangePatternActivity.class);
                startActivity(intent);

            }
            finish();

        }
            }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
