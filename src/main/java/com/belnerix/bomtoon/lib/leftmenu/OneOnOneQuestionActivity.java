/*
 * Shows a vertical list of question entries whose adapter also offers a register action. onCreate
 * fills the list with three strings, test0 to test2, before setting the adapter. The register
 * click opens QuestionRegisterActivity for a result with request code 1102.
 */
package com.belnerix.bomtoon.lib.leftmenu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnerix.bomtoon.lib.BaseActivity;
import com.belnerix.bomtoon.lib.IdRes;
import com.belnerix.bomtoon.lib.LayoutRes;
import com.belnerix.bomtoon.lib.leftmenu.view.QuestionListAdapter;

import java.util.ArrayList;
import java.util.List;

public class OneOnOneQuestionActivity extends BaseActivity {

    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_one_on_one_question);

        recyclerView   = (RecyclerView) findViewById(IdRes.question_list);
        // Vertical and not reversed, so test0 appears first at the top.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        List<String> datas 	= new ArrayList<String>();
        // The index runs from 0 to 2, so the adapter receives exactly three items.
        for(int index = 0; index < 3 ; index++){
            datas.add("test" + index);
        }

        QuestionListAdapter adapter = new QuestionListAdapter(this, datas);
        adapter.setOnRegisterClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1:1문의 작성 Activity Start
                Intent intent = new Intent(getApplicationContext(), QuestionRegisterActivity.class);
                startActivityForResult(intent, 1102);
            }
        });
        recyclerView.setAdapter(adapter);
    }
}
