package com.evvetia.axus.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evvetia.axus.R;
import com.evvetia.axus.models.User;

/**
 * Stand-in for the sign-in service, which is not part of this project: it stores the access code
 * the user enters and opens the itinerary list, where the API server accepts or refuses it.
 */
public class SignInActivity extends AppCompatActivity {

    private void signIn() {
        String code = ((EditText) findViewById(R.id.access_code)).getText().toString().trim();
        if (code.isEmpty()) {
            ((TextView) findViewById(R.id.sign_in_error)).setText(R.string.access_code_required);
            return;
        }
        User.markAuthenticated(code);
        startActivity(new Intent(this, ItineraryListActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        findViewById(R.id.sign_in).setOnClickListener((View v) -> signIn());
    }
}
