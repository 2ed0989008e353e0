/*
 * Shows the question registration screen on BaseActivity, setting its layout and looking up the
 * header text, sub text, register button, back button and spinner; the only listener attached is
 * on the register button, which answers each click with a short confirmation toast.
 */
package com.belnerix.bomtoon.lib.leftmenu;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.belnerix.bomtoon.lib.BaseActivity;
import com.belnerix.bomtoon.lib.IdRes;
import com.belnerix.bomtoon.lib.LayoutRes;

public class QuestionRegisterActivity extends BaseActivity {
    private TextView registerButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_question_register);
        TextView headerText = findViewById(IdRes.header_text);
        TextView subText = findViewById(IdRes.sub_text);
        registerButton = findViewById(IdRes.register_button);
        ImageView backButton = (ImageView) findViewById(IdRes.back_button);
        Spinner s = (Spinner) findViewById(IdRes.question_spinner);

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toast says the item was registered and uses the application context rather
                // than the activity.
                Toast.makeText(getApplication(), "등록되었습니다.", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
