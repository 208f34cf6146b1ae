/*
 * Shows whether a Firebase user is signed in and lets the user start a sign-in or disconnect.
 * onCreate reads the stored sync method and gets the FirebaseAuth instance. onCreateView binds the
 * buttons and status text and draws the state through updateUI, and onResume repeats that so the
 * screen reflects a sign-in made in the activities the two sync buttons open. Disconnecting signs
 * out of Firebase; when the stored method is Google sign-in it also revokes Google access before
 * resetting the stored method to disabled.
 */
package de.belbenex.synchronize;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;

public class Frag_Synchronize extends Fragment implements View.OnClickListener {

    /**
     * Set in onAttach and again in onCreate; used to build the Google sign-in client when
     * disconnecting.
     */
    private Context context;
    private FragmentActivity activity;

    /**
     * Falls back to AW.SYNC_DISABLED when nothing is stored under AW.KEY_SYNC. It is read only in
     * onCreate, so a value stored later is not seen until the fragment is created again.
     */
    private int syncMethod = AW.SYNC_DISABLED;
    private SharedPreferences preferences;

    private FirebaseAuth mAuth;

    private View btnSyncEmailPassword ;
    private View btnSyncGoogle ;
    private TextView textViewStatus;
    private View disconnectButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getContext();
        activity = getActivity();

        getActivity().setTitle(R.string.title_synchronisation);

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        syncMethod = preferences.getInt(AW.KEY_SYNC, syncMethod);

        // Initialize Firebase Auth
        mAuth = FirebaseAuth.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View frag = inflater.inflate(R.layout.frag_synchronize, container, false);

        btnSyncEmailPassword = frag.findViewById(R.id.syncEmailPassword);
        btnSyncEmailPassword.setOnClickListener(this);

        btnSyncGoogle = frag.findViewById(R.id.syncGoogle);
        btnSyncGoogle.setOnClickListener(this);

        disconnectButton = frag.findViewById(R.id.disconnectButton);
        disconnectButton.setOnClickListener(this);

        textViewStatus = (TextView) frag.findViewById(R.id.signedInAs);

        // Draws the state at once, so the right buttons show before onResume runs.
        updateUI(mAuth.getCurrentUser());

        return frag;
    }

    /**
     * Switches between two exclusive states. With a user, the status line and disconnect button
     * show and both sign-in buttons hide; with null, the reverse. The views must already be bound
     * by onCreateView.
     */
    private void updateUI(FirebaseUser user) {

        if (user != null) {

            textViewStatus.setText(getString(R.string.signed_in) + " as " + user.getEmail());
            textViewStatus.setVisibility(View.VISIBLE);
            btnSyncEmailPassword.setVisibility(View.GONE);
            btnSyncGoogle.setVisibility(View.GONE);
            disconnectButton.setVisibility(View.VISIBLE);

        } else {

            textViewStatus.setVisibility(View.GONE);
            disconnectButton.setVisibility(View.GONE);
            btnSyncEmailPassword.setVisibility(View.VISIBLE);
            btnSyncGoogle.setVisibility(View.VISIBLE);
        }
    }


    /**
     * onAttach runs before onCreate, so context and activity are available from the start of the
     * lifecycle.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        activity = getActivity();
    }

    /**
     * Runs again on return from the sign-in activities started in onClick, so a finished sign-in
     * switches the screen to the signed-in state.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateUI(mAuth.getCurrentUser());
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.disconnectButton:

                // With no current Firebase user the click does nothing, and the stored method is
                // left as it is.
                if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                    mAuth.signOut();

                    // Every method other than AW.SYNC_VIA_GOOGLE takes the default branch and
                    // resets at once; the Google branch resets only after the revoke task ends.
                    switch (syncMethod) {
                        default:
                            preferences.edit().putInt(AW.KEY_SYNC, AW.SYNC_DISABLED).apply();
                            updateUI(null);
                            break;
                        case AW.SYNC_VIA_GOOGLE:
                            // Configure Google Sign In
                            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                                    .requestIdToken(getString(R.string.default_web_client_id))
                                    .requestEmail()
                                    .build();

                            // Built from the saved context with the web client id and the email
                            // request.
                            GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(context, gso);
                            // The listener is bound to the activity, so Play services drops it if
                            // the activity stops before the task ends. onComplete runs on success
                            // and on failure alike, so the reset does not depend on the revoke
                            // succeeding.
                            mGoogleSignInClient.revokeAccess().addOnCompleteListener(activity, new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    preferences.edit().putInt(AW.KEY_SYNC, AW.SYNC_DISABLED).apply();
                                    updateUI(null);
                                }
                            });

                            break;
                    }
                }

                break;
            case R.id.syncEmailPassword:
                // Both sign-in buttons only open another activity; onResume picks up the result.
                startActivity(new Intent(getActivity(), EmailPasswordActivity.class));
                break;
            case R.id.syncGoogle:
                startActivity(new Intent(getActivity(), GoogleSignInActivity.class));
                break;
        }
    }
}
