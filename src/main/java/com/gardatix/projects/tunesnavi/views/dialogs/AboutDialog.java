/*
 * Shows an about box with the app's version and buttons that hand off to email, the web page and
 * two social pages through Android intents. The constructor loads the layout and registers this
 * dialog as the click listener for all five buttons. show() then fills in the version text, title
 * and button captions each time before displaying, and onClick routes each click by view id.
 * Closing through the exit button or the back key calls hide() rather than dismiss(), so the same
 * dialog object can be shown again.
 */
package com.gardatix.projects.tunesnavi.views.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.gardatix.projects.tunesnavi.engines.ConfigEngine;
import com.gardatix.projects.tunesnavi.locale.StringTable;
import com.gardatix.projects.tunesnavi.views.CaptionImageButton;
import com.gardatix.projects.tunesnavi.views.R;

public class AboutDialog extends Dialog implements android.view.View.OnClickListener {

  /**
   * MIME type passed to Intent.setType for the email intent.
   */
  private static final String EMAIL_FORMAT  = "plain/text";

  public AboutDialog(Context context) {
    super(context);
    super.setContentView(R.layout.about_dialog);

    CaptionImageButton exitButton = (CaptionImageButton) super.findViewById(R.id.exit_button);
    exitButton.setOnClickListener(this);

    CaptionImageButton emailButton  = (CaptionImageButton) super.findViewById(R.id.email_button);
    emailButton.setOnClickListener(this);

    CaptionImageButton webPageButton  = (CaptionImageButton) super.findViewById(R.id.web_page_button);
    webPageButton.setOnClickListener(this);

    CaptionImageButton facebookPageButton = (CaptionImageButton) super.findViewById(R.id.facebook_page_button);
    facebookPageButton.setOnClickListener(this);

    CaptionImageButton twitterPageButton  = (CaptionImageButton) super.findViewById(R.id.twitter_page_button);
    twitterPageButton.setOnClickListener(this);

    exitButton.setDisplayedOnDialog();
    emailButton.setDisplayedOnDialog();
    webPageButton.setDisplayedOnDialog();
    facebookPageButton.setDisplayedOnDialog();
    twitterPageButton.setDisplayedOnDialog();
  }


  @Override
  public void show() {
    TextView infoContent  = (TextView) super.findViewById(R.id.info_content);
    // The version is read from ConfigEngine at show time, and String.replace swaps every
    // occurrence of the version token, so the token may appear more than once in the template.
    infoContent.setText(StringTable.about_dialog_content_template.replace(StringTable.about_dialog_content_template_version_token, ConfigEngine.getInstance().getCurrentAppVersion().getVersionName()));

    super.setTitle(StringTable.about_dialog_title);

    // Captions are set as view tags on each show, so StringTable values are read fresh every time
    // the dialog opens.
    CaptionImageButton exitButton = (CaptionImageButton) super.findViewById(R.id.exit_button);
    exitButton.setTag(StringTable.close_button_caption);

    CaptionImageButton emailButton  = (CaptionImageButton) super.findViewById(R.id.email_button);
    emailButton.setTag(StringTable.about_dialog_email_button_caption);

    CaptionImageButton facebookPageButton = (CaptionImageButton) super.findViewById(R.id.facebook_page_button);
    facebookPageButton.setTag(StringTable.about_dialog_facebook_page_button_caption);

    CaptionImageButton twitterPageButton  = (CaptionImageButton) super.findViewById(R.id.twitter_page_button);
    twitterPageButton.setTag(StringTable.about_dialog_twitter_page_button_caption);

    CaptionImageButton webPageButton  = (CaptionImageButton) super.findViewById(R.id.web_page_button);
    webPageButton.setTag(StringTable.about_dialog_web_page_button_caption);

    super.show();
  }


  @Override
  public void onClick(View view) {
    // Clicks from any other id are ignored.
    if (view.getId() == R.id.exit_button) super.hide();
    else if (view.getId() == R.id.email_button) {
      String emailId    = super.getContext().getResources().getString(R.string.email_account);

      // EXTRA_EMAIL takes a String array, so the single address from resources is wrapped in a
      // one-element array. The chooser then lets the user pick which app sends it.
      Intent emailIntent  = new Intent(Intent.ACTION_SEND);
      emailIntent.setType(EMAIL_FORMAT);
      emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailId});

      super.getContext().startActivity(Intent.createChooser(emailIntent, StringTable.about_dialog_sending_email));
    }
    else if (view.getId() == R.id.facebook_page_button) {
      // Each link button follows this pattern: its URI comes from a string resource and opens
      // through an ACTION_VIEW chooser.
      String facebookLink = super.getContext().getResources().getString(R.string.facebook_page_link);
      Intent facebookLinkIntent  = new Intent(Intent.ACTION_VIEW, Uri.parse(facebookLink));

      super.getContext().startActivity(Intent.createChooser(facebookLinkIntent, StringTable.about_dialog_connecting_facebook_page));
    }
    else if (view.getId() == R.id.twitter_page_button) {
      String twitterLink = super.getContext().getResources().getString(R.string.twitter_page_link);
      Intent twitterLinkIntent  = new Intent(Intent.ACTION_VIEW, Uri.parse(twitterLink));

      super.getContext().startActivity(Intent.createChooser(twitterLinkIntent, StringTable.about_dialog_connecting_twitter_page));
    }
    else if (view.getId() == R.id.web_page_button) {
      String webPageLink = super.getContext().getResources().getString(R.string.web_page_link);
      Intent webLinkIntent  = new Intent(Intent.ACTION_VIEW, Uri.parse(webPageLink));

      super.getContext().startActivity(Intent.createChooser(webLinkIntent, StringTable.about_dialog_connecting_web_page));
    }
  }


  /**
   * Back hides the dialog, the same as the exit button.
   */
  @Override
  public void onBackPressed() {
    super.hide();
  }
}
