/*
 * Shows the info screen: a column of cards wired to contact, feedback, action, rating, privacy and
 * license handlers, plus a round info button that closes with a shared element transition.
 * finishAfterTransition raises a flag that the enter shared element callback reads, so the card's
 * first child fades out only when leaving. Window colors follow night mode. Pro status decides the
 * primary card's text or click handler in both onCreate and onResume.
 */
package com.welvelia.shades.activities;

import android.annotation.SuppressLint;
import android.app.SharedElementCallback;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.main.InfoActionClickListener;
import app.main.InfoContactClickListener;
import app.main.InfoFeedbackClickListener;
import app.main.LicensesClickListener;
import app.main.PrivacyPolicyClickListener;
import app.main.RatePromptClickListener;
import androidx.activity.EdgeToEdge;
import app.ui.DisplayUtils;
import app.ui.ProUtils;
import app.ui.WindowInsetsHelper;

import com.welvelia.micontrolcenter.R;

import java.util.List;
import java.util.Map;

public class InfoActivity extends AppCompatActivity {

    public static final int DEFAULT_VALUE = 0;
    public View primaryCard;
    /**
     * Set only by finishAfterTransition; it tells the shared element callback that the running
     * transition is the exit.
     */
    public boolean exitingTransition;

    @Override
    public final void finishAfterTransition() {
        exitingTransition = true;
        super.finishAfterTransition();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Edge-to-edge is switched on before super.onCreate, ahead of content creation.
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        WindowInsetsHelper.applyWindowInsetsPadding(InfoActivity.this, null, null);
        setEnterSharedElementCallback(new SharedElementCallback() {
            @Override
            public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                super.onMapSharedElements(names, sharedElements);
                if (exitingTransition) {
                    ViewGroup end = (ViewGroup) sharedElements.get("card");
                    // The shared view mapped as "card" must be a ViewGroup with at least one
                    // child; its first child fades to fully transparent after 170 ms.
                    end.getChildAt(0).animate().setStartDelay(170).alpha(0);
                }
            }
        });
        if (DisplayUtils.isNightMode(getResources())) {
            findViewById(R.id.content).setBackgroundColor(Color.BLACK);
            getWindow().setStatusBarColor(Color.BLACK);
            getWindow().setNavigationBarColor(Color.BLACK);
        } else {
            // In light mode the status and navigation bars get dark icons so they stay visible on
            // white.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR |
                    View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            getWindow().setNavigationBarColor(Color.WHITE);
        }


        ViewGroup cardsLayout = findViewById(R.id.info_card);
        // Cards are looked up by child index, so the layout's child order 0 to 4 must match the
        // handlers assigned here.
        primaryCard = cardsLayout.getChildAt(0);
        if (ProUtils.isPro()) {
            ((TextView) primaryCard.findViewById(android.R.id.text1)).setText(R.string.pro_text);
        } else {
            primaryCard.setOnClickListener(new InfoContactClickListener(this));
        }
        View secondaryCard = cardsLayout.getChildAt(1);
        secondaryCard.setOnClickListener(new InfoActionClickListener(this));
        View rateCard = cardsLayout.getChildAt(2);
        rateCard.setOnClickListener(new RatePromptClickListener());
        View privacyCard = cardsLayout.getChildAt(3);
        privacyCard.setOnClickListener(new PrivacyPolicyClickListener(this));
        View licensesCard = cardsLayout.getChildAt(4);
        licensesCard.setOnClickListener(new LicensesClickListener(this));
        View infoImage = findViewById(R.id.info_circle);
        infoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAfterTransition();
            }
        });
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (ProUtils.isPro()) {
            ((TextView) primaryCard.findViewById(android.R.id.text1)).setText(R.string.pro_text);
        } else {
            // onResume runs after onCreate, so for non-pro users this feedback handler replaces
            // the contact handler set there; for a pro user only the text changes and any earlier
            // handler stays.
            primaryCard.setOnClickListener(new InfoFeedbackClickListener(this));
        }
    }
}
