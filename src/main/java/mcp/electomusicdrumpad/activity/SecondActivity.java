package mcp.electomusicdrumpad.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import mcp.electomusicdrumpad.R;

/**
 * The screen the app starts on. Its two buttons open the drum pad screen and the demo screen.
 */
public class SecondActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second);
        findViewById(R.id.btn_drum).setOnClickListener(this);
        findViewById(R.id.btn_demo).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any view id other than btn_drum opens the demo screen, so a third button sharing this
        // listener would also open DrumDemoActivity.
        Class<?> screen = v.getId() == R.id.btn_drum ? DrumActivity.class : DrumDemoActivity.class;
        startActivity(new Intent(this, screen));
    }
}
