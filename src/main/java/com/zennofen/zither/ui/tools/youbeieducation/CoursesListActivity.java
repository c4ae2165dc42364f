/*
 * Shows a course list screen. It supplies RootActivity with a fixed title and layout, and
 * ButterKnife fills its RecyclerView field. The nested adapter inflates item rows whose holders
 * bind their own text fields. initPresenter and initData do nothing here.
 */
package com.zennofen.zither.ui.tools.youbeieducation;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zennofen.zither.R;
import com.zennofen.zither.base.RootActivity;

public class CoursesListActivity extends RootActivity {

    /**
     * Assigned by CoursesListActivity$$ViewBinder from recyclerview_datalist.
     */
    @Bind(R.id.recyclerview_datalist)
    RecyclerView recyclerviewDatalist;


    @Override
    protected String setActionbarTitle() {
        return "专业音基课程";
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_courses_deials;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }


    class CourseDataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Passing the parent with attachToRoot false lets the row's layout params resolve
            // against the RecyclerView. The RecyclerView attaches the row itself.
            return new ItemHolder(LayoutInflater.from(context).inflate(R.layout.item_course_detials, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        }

        @Override
        public int getItemCount() {
            return 0;
        }

        class ItemHolder extends RecyclerView.ViewHolder {
            @Bind(R.id.text_course_number)
            TextView textCourseNumber;
            @Bind(R.id.text_course_name)
            TextView textCourseName;
            @Bind(R.id.text_pay_state)
            TextView textPayState;

            ItemHolder(View view) {
                super(view);
                // Binds the three TextViews from this row's view, not from the activity.
                ButterKnife.bind(this,view);
            }
        }

    }
}
