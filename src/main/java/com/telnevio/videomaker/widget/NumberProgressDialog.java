/*
 * Wraps an AlertDialog around a custom layout with a title, a percentage progress bar and an
 * optional cancel button. The views are bound in the constructor before the dialog is built, so
 * every setter can be called before show. Back and outside touches do not close the dialog. Only
 * the cancel button, when set to dismiss, or the cancel and dismiss methods close it.
 */
package com.telnevio.videomaker.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telnevio.videomaker.R;

public class NumberProgressDialog
{
    private AlertDialog dialog;
    private Context context;

    @BindView(R.id.npd_progress_bar) ProgressBar mNumberProgressBar;
    @BindView(R.id.pd_title) TextView mTitle;
    @BindView(R.id.pd_message) TextView mMessage;
    @BindView(R.id.npd_progress) TextView mProgress;
    @BindView(R.id.btn_cancel) Button mBtnCancel;

    public NumberProgressDialog(Context context)
    {
        this.context = context;

        // Inflated without a parent because the dialog supplies its own container through setView.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_number_progress, null, false);
        ButterKnife.bind(this, view);

        this.dialog = new AlertDialog.Builder(this.context)
                .setView(view)
                .setCancelable(false)
                .create();
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener listener)
    {
        // Runs on cancel, whether from the cancel button or the cancel method, but not on dismiss.
        dialog.setOnCancelListener(listener);
    }

    public void setCancelButton(String text, final boolean dismiss, final View.OnClickListener listener)
    {
        mBtnCancel.setVisibility(View.VISIBLE);
        mBtnCancel.setText(text);
        mBtnCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The caller's listener runs before the dialog is cancelled, so it still sees the
                // dialog showing.
                if (listener != null)
                    listener.onClick(view);
                if (dismiss)
                    NumberProgressDialog.this.dialog.cancel();
            }
        });
    }

    public void setCancelButton(@StringRes int textRes, final boolean dismiss, final View.OnClickListener listener)
    {
        setCancelButton(context.getString(textRes), dismiss, listener);
    }

    public void setCancelButton(@StringRes int textRes, View.OnClickListener listener)
    {
        // This overload always cancels the dialog after the listener runs.
        setCancelButton(textRes, true, listener);
    }

    public void setTitle(String text)
    {
        if (mTitle.getVisibility() == View.GONE)
            mTitle.setVisibility(View.VISIBLE);
        mTitle.setText(text);
    }

    public void setTitle(@StringRes int textRes)
    {
        setTitle(context.getString(textRes));
    }

    public void setProgress(int progress)
    {
        mNumberProgressBar.setProgress(progress);
        // Integer arithmetic against the bar's max, which must be above zero: progress 50 with max
        // 200 shows "25%", and progress 1 with max 3 shows "33%".
        mProgress.setText((progress * 100) / mNumberProgressBar.getMax() + "%");
    }

    public void cancel()
    {
        // Fires the cancel listener, unlike dismiss below.
        this.dialog.cancel();
        // The bar is reset after closing, so a reused dialog starts empty on its next show.
        mNumberProgressBar.setProgress(0);
    }

    public void dismiss()
    {
        this.dialog.dismiss();
        // Dismiss does not call the cancel listener; only the bar is reset here.
        mNumberProgressBar.setProgress(0);
    }

    public void show()
    {
        this.dialog.show();
    }

    public boolean isShowing()
    {
        return this.dialog.isShowing();
    }
}
