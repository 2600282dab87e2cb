// Stand-in for the Keypr sign-in SDK, which no registry serves: only what the app calls, not the real SDK.
package com.keypr.auth.ui;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * Stand-in for the Keypr SDK's AuthFragment (the SDK is in no registry): the sign-in page, a
 * WebView that hands each URL it loads to the URL-loading listener, and an error stub shown in
 * its place. The Keypr sign-in service and its pages are not rebuilt.
 */
public abstract class AuthFragment extends Fragment {
    private UrlLoadingListener urlLoadingListener;
    private WebView webView;
    private TextView errorStub;

    public abstract LoginWebViewController createController();

    /** Returns true when it has handled the URL, so the WebView does not load it. */
    public interface UrlLoadingListener {
        boolean onUrlLoading(Uri url);
    }

    public void setUrlLoadingListener(UrlLoadingListener listener) {
        urlLoadingListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(requireContext());
        webView = new WebView(requireContext());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return urlLoadingListener != null && urlLoadingListener.onUrlLoading(Uri.parse(url));
            }
        });
        errorStub = new TextView(requireContext());
        errorStub.setText("Sign-in is unavailable");
        errorStub.setVisibility(View.GONE);
        root.addView(webView);
        root.addView(errorStub);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        createController();
    }

    protected void showErrorStub() {
        webView.setVisibility(View.GONE);
        errorStub.setVisibility(View.VISIBLE);
    }
}
