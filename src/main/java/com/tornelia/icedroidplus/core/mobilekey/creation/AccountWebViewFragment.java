/*
 * Login and registration screen built on the SDK's AuthFragment. It gives the web view controller
 * the app's credentials provider and a success listener, intercepts URL loads and passes page and
 * auth events to the host. The host context must implement AccountWebViewFragmentListener, which
 * is taken in onAttach and cleared in onDetach together with any pending auth call. A token from
 * the web flow goes through performAuth before the host hears of success.
 */
package com.tornelia.icedroidplus.core.mobilekey.creation;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.browser.customtabs.CustomTabsIntent;

import com.tornelia.icedroidplus.core.application.IceApp;
import com.keypr.auth.KeyprBaseCredentialsProvider;
import com.keypr.auth.ui.AuthFragment;
import com.keypr.auth.ui.AuthSuccessListener;
import com.keypr.auth.ui.LoginWebViewController;
import com.keypr.mobilesdk.digitalkey.KeyprSdkCredentialsProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Objects;

public class AccountWebViewFragment extends AuthFragment {
    protected AccountWebViewFragmentListener listener;
    private final CompositeDisposable disposables = new CompositeDisposable();

    private KeyprBaseCredentialsProvider getCredentialsProvider() {
        // Needs an attached context, and only the KeyprBaseCredentialsProvider subtype works; any
        // other provider type throws IllegalStateException when the controller is created.
        KeyprSdkCredentialsProvider credentialsProvider = IceApp.get(Objects.requireNonNull(getContext())).getIceKeyprGlue().getCredentialsProvider();
        if (credentialsProvider instanceof KeyprBaseCredentialsProvider) {
            return (KeyprBaseCredentialsProvider) credentialsProvider;
        } else {
            throw new IllegalStateException("Can't use Auth fragment with KeyprSdkCredentialsProvider, need KeyprBaseCredentialsProvider");
        }
    }

    protected AuthSuccessListener getAuthSuccessListener() {
        // A new listener is built on each call. onRegistrationSuccess reaches the host at once,
        // while onAuthSuccess first exchanges the token.
        return new  AuthSuccessListener() {
            @Override
            public void onRegistrationSuccess() {
                listener.onAccountCreated();
            }

            @Override
            public void onAuthSuccess(String token) {
                // performAuth runs on the io scheduler and reports on the main thread. Errors show
                // the error stub and never reach the listener. onDetach disposes a pending one.
                disposables.add(getCredentialsProvider().performAuth(token)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                () -> listener.onAuthSuccess(),
                                e -> showErrorStub()
                        ));
            }
        };
    }

    @Override
    public LoginWebViewController createController() {
        // The provider and the logger both come from the app glue, so this must run while the
        // fragment is attached.
        return new LoginWebViewController(
                this,
                getCredentialsProvider(),
                getAuthSuccessListener(),
                IceApp.get(Objects.requireNonNull(getContext())).getIceKeyprGlue().getLogger()
        );
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setUrlLoadingListener((url) -> {
            // URLs on the fixed host open in a Custom Tab and return true. Any other URL returns
            // false after an optional page-start callback.
            if ("company.example".equalsIgnoreCase(url.getHost())) {
                new CustomTabsIntent.Builder()
                        .build()
                        .launchUrl(requireActivity(), url);
                return true;
            } else {
                // Matching is by substring of the full URL, and the registration check comes
                // first. A URL containing neither fragment fires no callback.
                if (url.toString().contains("register?next")) {
                    listener.onRegistrationPageLoadStarted();
                } else if (url.toString().contains("login?next")) {
                    listener.onLoginPageLoadStarted();
                }
                return false;
            }
        });
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // A host that does not implement the listener interface fails at attach time with a
        // RuntimeException.
        if (context instanceof AccountWebViewFragmentListener) {
            listener = (AccountWebViewFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement AccountWebViewFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // listener is non-null only between onAttach and onDetach, so no auth may report after.
        disposables.clear();
        listener = null;
    }

    public static AccountWebViewFragment buildFragmentForLogin() {
        return new AccountWebViewFragment();
    }

    public static AccountWebViewFragment buildFragmentForRegistration() {
        AccountWebViewFragment fragment = new AccountWebViewFragment();

        Bundle arguments = new Bundle();
        // Only the registration factory sets this flag; the login factory leaves the arguments
        // unset.
        arguments.putBoolean("should_start_from_registration", true);
        fragment.setArguments(arguments);

        return fragment;
    }

    /**
     * onAuthSuccess arrives on the main thread once performAuth completes, and it never arrives if
     * performAuth fails.
     */
    public interface AccountWebViewFragmentListener {
        void onLoginPageLoadStarted();
        void onRegistrationPageLoadStarted();
        void onAuthSuccess();
        void onAccountCreated();
    }
}
