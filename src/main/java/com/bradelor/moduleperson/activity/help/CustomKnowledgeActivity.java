/*
 * Shows a support company's knowledge page inside a WebView, with JavaScript on, and shows a chat
 * button when a chat address was passed. Tapping the button routes to the chat screen with that
 * address. The back key first steps back through the page history and only then leaves the screen.
 */
package com.bradelor.moduleperson.activity.help;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.bradelor.moduleperson.R;
import com.bradelor.moduleperson.base.BaseActivity;
import com.chenenyu.router.Router;

/**
 * A support company's own knowledge base (opened by the support centre): the page at
 * custom_knowledge_web_url, with a chat button at the bottom that opens the company's chat
 * (bottom_kefu_web_url) when it has one.
 */
public class CustomKnowledgeActivity extends BaseActivity {

    WebView knowledgeWebView;
    String chatUrl;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_activity_custom_knowledge);
        initBackButton();
        knowledgeWebView = findViewById(R.id.wv_custom_knowledge);
        knowledgeWebView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this view, which is what gives
        // onBackPressed a history to walk back through.
        knowledgeWebView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("custom_knowledge_web_url");
        if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
            knowledgeWebView.loadUrl(url);
        }
        chatUrl = getIntent().getStringExtra("bottom_kefu_web_url");
        View chat = findViewById(R.id.tv_custom_knowledge_chat);
        // The button is hidden for a null or empty chat address, so the click handler only runs
        // when there is one to pass on.
        chat.setVisibility(TextUtils.isEmpty(chatUrl) ? View.GONE : View.VISIBLE);
        chat.setOnClickListener(v -> Router.build("com.bradelor.moduleperson.activity.help.JivoChatActivity")
                .with("jivo_web_url", chatUrl)
                .go(this));
    }

    @Override
    public void onBackPressed() {
        // With no page history left, the key falls through to the normal back behaviour and the
        // screen closes.
        if (knowledgeWebView.canGoBack()) {
            knowledgeWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
