/*
 * Shows a connection error screen whose header, message and button labels are read from static
 * fields of PG_Browser, and whose retry handler relaunches the host app's MobilizerActivity to
 * start over.
 */
package com.renvirex.xmobile.hostapplib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renvirex.xmobile.hostapplib.phonegapextensions.PG_Browser;

public class XmobileConnectionErrorActivity extends Activity {
  protected TextView header;
  protected TextView text;
  protected Button button;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    // The layout must be inflated first, otherwise the findViewById lookups below return null.
    setContentView(R.layout.connection_error);

    header = (TextView)findViewById(R.id.textView1);
    header.setText(PG_Browser.noConnectionHeader);

    text = (TextView)findViewById(R.id.textView2);
    text.setText(PG_Browser.noConnectionText);

    button = (Button)findViewById(R.id.button1);
    button.setText(PG_Browser.noConnectionButton);
  }
  
  /* Retry button clicked. Start hostapp's MobilizerActivity so we can start all over again. */
  public void retry(View v) {
    // The target class name is the host app's package name with ".MobilizerActivity" appended,
    // resolved against this activity's context.
    Intent i = new Intent().setClassName(this,HostAppActivity.getInstance().getPackageName()+".MobilizerActivity");
    startActivity(i);
  }
}
