/*
 * Registration screen that collects a username, a password typed twice, an email, a gender and an
 * optional avatar. It checks these locally and then sends a CreateUser request that includes the
 * avatar bitmap. The login button inherited from BaseLogin first runs validateInput, which fills
 * the username and password fields, and then submitRegistration, which reads those fields to build
 * a RegisterCondition. The server response goes to AuthManager.handleLoginResponse, and
 * enableLoginButton turns the button back on. ImageBiz owns avatar capture and cropping: its
 * dialog leads to onActivityResult, and its state travels through the saved-instance bundle along
 * with the typed name and email.
 */
package com.ixsavan.idi.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.ixsavan.idi.R;
import com.ixsavan.idi.biz.ImageBiz;
import com.ixsavan.idi.custom.views.iDiButton;
import com.ixsavan.idi.custom.views.iDiCircleImageView;
import com.ixsavan.idi.custom.views.iDiEditText;
import com.ixsavan.idi.custom.views.iDiTextView;
import com.ixsavan.idi.entities.RegisterCondition;
import com.ixsavan.idi.entities.response.LoginResponse;
import com.ixsavan.idi.entities.response.ServerResponse;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.AuthManager;
import unnamed.CommonUtils;
import unnamed.Md5Utils;
import unnamed.ResponseListener;
import unnamed.ServerCall;

public class Register extends BaseLogin
{
    /**
     * Created in onCreate before any state is restored, because restoreState and getBitmap are
     * called on it there. It uses the AVATAR crop type.
     */
    ImageBiz imageBiz;

    private iDiTextView    captureAvatarText;
    private iDiCircleImageView avatarView;
    /**
     * Null until a picture is chosen or restored. It is passed as-is to the CreateUser request, so
     * registration can go ahead without an avatar.
     */
    private Bitmap avatarBitmap;

    private iDiEditText usernameInput;
    private iDiEditText passwordInput;
    private iDiEditText confirmPasswordInput;
    private iDiEditText emailInput;
    private Spinner genderSpinner;

    /**
     * Set by validateInput (trimmed username, raw password) and read by submitRegistration, so the
     * two must run in that order.
     */
    private String username;
    private String email;
    private String password;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        imageBiz = new ImageBiz(this, ImageBiz.CropType.AVATAR);
        // Only the name, the email and the ImageBiz state are restored. The password fields are
        // not saved, so a recreated screen asks for them again.
        if(savedInstanceState != null){//case activity was destroyed
            username = savedInstanceState.getString("name");
            email = savedInstanceState.getString("email");
            imageBiz.restoreState(savedInstanceState);
            avatarBitmap = imageBiz.getBitmap();
        }

        setContentView(R.layout.activity_register);
        captureAvatarText = (iDiTextView) findViewById(R.id.capture_avatar);
        avatarView = (iDiCircleImageView) findViewById(R.id.avatar);
        passwordInput = (iDiEditText) findViewById(R.id.et_register_pass1);
        confirmPasswordInput = (iDiEditText) findViewById(R.id.et_register_pass2);
        usernameInput = (iDiEditText) findViewById(R.id.et_register_username);
        emailInput = (iDiEditText) findViewById(R.id.et_register_email);
        // On a fresh start username and email are still null at this point.
        usernameInput.setText(username);
        emailInput.setText(email);

        genderSpinner = (Spinner)findViewById(R.id.sp_register_gender);
        //Create Adapter and set into spinner
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter.add(this.getString(R.string.unknown));
        adapter.add(this.getString(R.string.male));
        adapter.add(this.getString(R.string.female));
        genderSpinner.setAdapter(adapter);

        loginButton = (iDiButton) findViewById(R.id.bt_create_user);
        loginButton.setText(getString(R.string.register_bt_register));
        loginButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Submission happens only when every local check passes; validateInput shows the
                // toast itself on failure.
                if (validateInput()) {
                    submitRegistration();
                }
            }
        });

        captureAvatarText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                imageBiz.showDefaultDialog();
            }
        });

        // Shows a restored avatar after recreation. With no bitmap, the capture text stays
        // visible.
        updateAvatarView();
    }

    public static boolean isValidEmail(String target) {
        Pattern pattern = Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
        Matcher matcher = pattern.matcher(target);
        return matcher.matches();
    }
    /**
     * Checks in a fixed order and reports only the first failure: empty password, password under
     * six characters, mismatch with the confirmation, empty trimmed username, then email format. A
     * mismatch also clears both password fields. For example "abc12" fails on length before the
     * confirmation is ever compared.
     */
    public final boolean validateInput()
    {
        password = passwordInput.getText().toString();

        username = usernameInput.getText().toString();

        String password2 = confirmPasswordInput.getText().toString();
        // Trimming happens before the empty check, so a username of only spaces is rejected, and
        // the trimmed value is what gets sent.
        username = username.trim();
        if(TextUtils.isEmpty(password))
        {
            CommonUtils.showToast(Register.this, getString(R.string.register_result_password_empty));
        }
        else if(password.length() < 6)
        {
            CommonUtils.showToast(Register.this, getString(R.string.forgot_pass_minimum_password));
        }

        else if(!password.equals(password2))
        {
            CommonUtils.showToast(Register.this, getString(R.string.register_result_invalid_password));
            passwordInput.setText("");
            confirmPasswordInput.setText("");
        }
        else if(TextUtils.isEmpty(username))
        {
            CommonUtils.showToast(Register.this, getString(R.string.register_result_invalid_username));
        }
        else
        {
            // The email is read only once the earlier checks have passed.
            email = emailInput.getText().toString();
            if(!isValidEmail(email)){
                CommonUtils.showToast(Register.this, getString(R.string.register_result_invalid_email));
            }
            else{
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the email from the field again, and uses it both as uid and as email. The password is
     * sent as the Md5Utils.md5 hash of the value stored by validateInput.
     */
    public final void submitRegistration()
    {
        String email = emailInput.getText().toString();

        // The item id equals the selected position: 0 unknown, 1 male, 2 female.
        int genderValue = (int)genderSpinner.getSelectedItemId();

        RegisterCondition condition = new RegisterCondition();
        condition.email = email;
        condition.gender = genderValue;
        condition.uid = email;
        condition.name = username;
        condition.pass = Md5Utils.md5(password);

        if(password == null)
        {
            CommonUtils.showToast(Register.this, getString(R.string.register_result_invalid_password));
            passwordInput.setText("");
            confirmPasswordInput.setText("");
        }
        else {
            // The button stays disabled until enableLoginButton runs, so repeated taps cannot send
            // another CreateUser request meanwhile.
            loginButton.setEnabled(false);
            CommonUtils.showProgress(Register.this, getString(R.string.register_processing));

            ServerCall.sendImageRequest(this, "CreateUser", condition, new ResponseListener()
            {
                @Override
                public void onResponse(ServerResponse response)
                {
                    // Passes this activity both as the context and as a further argument.
                    // enableLoginButton is the only shown way the button is turned back on.
                    AuthManager.handleLoginResponse(Register.this, response, Register.this);
                }
            }, LoginResponse.class, avatarBitmap);
        }
    }

    /**
     * Back always opens Login explicitly and finishes, instead of returning to whatever screen
     * started registration.
     */
    @Override
    public void onBackPressed()
    {
        Intent returnIntent = new Intent(this, Login.class);
        this.startActivity(returnIntent);
        this.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks leave the current avatar unchanged. The requestCode is left for ImageBiz
        // to interpret.
        if (resultCode == Activity.RESULT_OK) {
            avatarBitmap = imageBiz.handleActivityResult(requestCode, resultCode, data);
            updateAvatarView();
        }
    }

    /**
     * Does nothing while there is no bitmap. Once a bitmap exists, it swaps the capture text for
     * the round avatar and makes the avatar reopen the picture dialog, so the user can change it.
     */
    private void updateAvatarView(){
        if (null != avatarBitmap) {
            avatarView.setDefaultBitmap(avatarBitmap);
            avatarView.setVisibility(View.VISIBLE);
            captureAvatarText.setVisibility(View.GONE);
            avatarView.setImageBitmap(avatarBitmap);
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageBiz.showDefaultDialog();
                }
            });
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // Saves the live field text, not the username field, so untrimmed and not-yet-validated
        // input is kept.
        outState.putString("name", usernameInput.getText().toString());
        outState.putString("email", emailInput.getText().toString());

        // Saves the ImageBiz state so onCreate can restore the chosen avatar through restoreState.
        if (imageBiz != null) {
            imageBiz.saveState(outState);
        }

        super.onSaveInstanceState(outState);
    }

    /**
     * Nothing to do when loading finishes.
     */
    @Override
    public final void onLoadingFinished() {}

    @Override
    public final void enableLoginButton()
    {
        // Posted to the UI thread so the view is touched only on the main thread, whichever thread
        // calls this method.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                loginButton.setEnabled(true);
            }
        });
    }
}
