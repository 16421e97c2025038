/*
 * Loads one doctor's details through SurgeryApi and DocDetailResponseHandler, using the id from
 * the launching Intent. bindDoctor fills the avatar, text views and reason rows from a DoctorInfo.
 * onCreate sets the layout before loadDoctor, so the views exist when data is bound. Both
 * appointment buttons open WriteAppointOrderActivity with the same doctor id under request code
 * 1992, and an OK result from it is passed to this screen's caller before this screen closes.
 */
package com.talverio.frontiersurgery.module.appoint;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talverio.frontiersurgery.R;
import com.talverio.frontiersurgery.SurgeryApplication;
import com.talverio.frontiersurgery.base.BaseActivity;
import com.talverio.frontiersurgery.network.ApiResponseHandler;
import com.talverio.frontiersurgery.network.SurgeryApi;
import com.talverio.frontiersurgery.util.AvatarDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 医生详情主界面，活动初始化时会获取医生的详情信息
 */
public class DocDetailActivity extends BaseActivity {


    private ApiResponseHandler callback;
    /**
     * Read from the Intent in loadDoctor and reused by both appointment buttons; it is 0 if the
     * extra is missing.
     */
    private int doctorId;

    /**
     * Inflates one row from appointment_doc_detail_row, sets its label, and appends it full width
     * to the given layout.
     */
    private void addDetailRow(LinearLayout layout, String label) {
        // The params are set by hand because inflating with a null parent drops the row root's own
        // layout attributes.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        LayoutInflater inflater = LayoutInflater.from(this);
        View child = inflater.inflate(R.layout.appointment_doc_detail_row, null);

        TextView tv = (TextView) child.findViewById(R.id.textView);
        tv.setText(label);
        child.setLayoutParams(params);
        layout.addView(child);
    }

    /**
     * 显示DoctorInfo中的详细信息（头像，姓名，性别，科室，等级，医院，病种，能力，业绩）
     *
     * @param doc
     */
    void bindDoctor(DoctorInfo doc) {
        ImageView imageView = (ImageView) this.findViewById(R.id.avatar);

        // The same placeholder image shows while loading, for an empty URL and on failure; images
        // are cached in memory and on disk and drawn by AvatarDisplayer.
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.doc0_clear).showImageForEmptyUri(R.drawable.doc0_clear).showImageOnFail(R.drawable.doc0_clear).cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).displayer(new AvatarDisplayer()).build();
        SurgeryApplication.getImageLoader().displayImage(doc.getAvatar(), imageView, options);

        // name
        TextView tvName = (TextView) findViewById(R.id.tv_name);
        // Each view is null-checked, so a layout without that view is skipped rather than
        // crashing.
        if (tvName != null) {
            tvName.setText(doc.getName());
        }

        // gender
        ImageView ivGender = (ImageView) findViewById(R.id.iv_gender);
        if (ivGender != null) {
            // Gender 2 shows the woman icon; every other value, including 0 or an unknown code,
            // shows the man icon.
            if (doc.getGender() == 2) {
                ivGender.setImageResource(R.drawable.woman_clear);
            } else {
                ivGender.setImageResource(R.drawable.man_clear);
            }
        }

        // depart
        TextView tvDepart = (TextView) findViewById(R.id.tv_position);
        if (tvDepart != null) {
            // Department and level share one line, separated by two spaces.
            tvDepart.setText(doc.getDepart() + "  " + doc.getLevel());
        }

        // hospital
        TextView tvHospital = (TextView) findViewById(R.id.tv_hospital);
        if (tvHospital != null) {
            tvHospital.setText(doc.getHospital());
        }

        // reasons
        LinearLayout diseaseLayout = (LinearLayout) findViewById(R.id.layout_disease_repeat);
        // One row is appended for each reason, in list order.
        for (int i = 0; i < doc.getReasons().size(); i++) {
            addDetailRow(diseaseLayout, (String) doc.getReasons().get(i));
        }

        // capacity
        TextView tvCapacity = (TextView) findViewById(R.id.tv_capacity);
        if (tvCapacity != null) {
            tvCapacity.setText(doc.getCapacity());
        }

        // achievement
        TextView tvAchievement = (TextView) findViewById(R.id.tv_achievement);
        if (tvAchievement != null) {
            tvAchievement.setText(doc.getAchievement());
        }
    }

    /**
     * 在界面初始化的时候就获取医生详细信息
     */
    private void loadDoctor() {
        showLoading();
        if (callback == null) {
            callback = new DocDetailResponseHandler(this, this);
        }
        // A missing doctor_id extra gives 0, and that value is still sent to getDoctorInfo.
        doctorId = getIntent().getIntExtra("doctor_id", 0);
        SurgeryApi.getDoctorInfo(callback, this, doctorId);
    }

    /**
     * 上方的挂号按钮，跳转到填写挂号单界面
     *
     * @param view
     */
    public void gotoAppoint(View view) {
        // The top and bottom buttons differ only in the name of the event they track.
        trackEvent("doctor_details_appoint_top");
        Intent intent = new Intent(this, WriteAppointOrderActivity.class);
        intent.putExtra("doctor_id", doctorId);
        startActivityForResult(intent, 1992);
    }

    /**
     * 下方的挂号按钮，跳转到填写挂号单界面
     *
     * @param view
     */
    public void gotoAppointBottom(View view) {
        trackEvent("doctor_details_appoint_bottom");
        Intent intent = new Intent(this, WriteAppointOrderActivity.class);
        intent.putExtra("doctor_id", doctorId);
        startActivityForResult(intent, 1992);
    }

    /**
     * 挂号成功返回时关闭界面并返回结果
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for 1992 closes this screen and passes RESULT_OK back, which lets
        // CityDocsActivity close as well.
        if (requestCode == 1992 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appointment_doc_detail);

        loadDoctor();
    }

}
