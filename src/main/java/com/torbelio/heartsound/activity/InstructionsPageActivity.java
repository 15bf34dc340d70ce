/*
 * Shows the test instructions screen: an animated nurse image and a button that opens
 * HeartRateTestActivity for the first test. FrameLoader plays the animation from a drawable and is
 * given two task objects bound to this activity. Pressing the button starts the test with its task
 * label and closes this screen.
 */
package com.torbelio.heartsound.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.torbelio.heartsound.R;
import com.torbelio.heartsound.util.FrameLoader;

public class InstructionsPageActivity
  extends AppCompatActivity
  implements View.OnClickListener
{
  private Button startTestButton;
  private ImageView nurseImage;

  final void initViews()
  {
    this.startTestButton = ((Button) findViewById(R.id.instructions_btn_start_test));
    this.nurseImage = ((ImageView) findViewById(R.id.nurse_animlist));
    FrameLoader.load(R.drawable.nurse_animlistc, this.nurseImage, new EmptyRunnable(this), new InstructionsStartTask(this));
  }

  private void bindListeners()
  {
    this.startTestButton.setOnClickListener(this);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_instructions_page);
    initViews();
    bindListeners();
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus)
  {
    super.onWindowFocusChanged(hasFocus);
  }

  @Override
  public void onClick(View view)
  {
    switch (view.getId())
    {
      case R.id.instructions_btn_start_test:
      {
        Intent intent = new Intent(this, HeartRateTestActivity.class);
        // The label matches the one listRecords shows for type code 01.
        intent.putExtra("taskType", "首次测试");
        startActivity(intent);
        // Finishing removes this screen from the back stack, so leaving the test does not return
        // here.
        finish();
        break;
      }
      default:
        break;
    }
  }
}
