/*
 * Shows a cover screen whose button starts the LeReader activity.
 */
package com.galvirio.pxjsx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class read_entrence extends Activity{
	
	
	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById, or the lookup below finds no button.
        setContentView(R.layout.cover_display);
        
        Button myBtn1 = (Button)findViewById(R.id.goreading);
        myBtn1.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				Intent intent = new Intent();
				// An explicit intent with no extras; this cover screen stays on the back stack
				// beneath LeReader.
				intent.setClass(read_entrence.this, LeReader.class);
				read_entrence.this.startActivity(intent);
				
			}
        });
        

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
