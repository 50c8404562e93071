/*
 * Collects an album name, a public/private choice and an optional password entered twice, checks
 * them, then creates the album with AlbumCreateAsyncTask. onCreateView looks up the widgets, and
 * onActivityCreated, which runs after it, attaches the listeners. While the task runs, the button
 * is disabled and a progress dialog is shown. On success the screen goes back, and on failure the
 * button is enabled again for a retry.
 */
package com.ralvivio.activity.album;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvivio.activity.R;
import com.ralvivio.net.asynctask.AlbumCreateAsyncTask;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 创建相册fragment
 */
public class AlbumCreateFragment extends Fragment implements View.OnClickListener{


    private EditText albumName;
    private RadioGroup isPublic;
    private RadioGroup hasPassword;
    private RadioButton publicYes;
    private RadioButton passwordYes;
    private EditText passwordInput;
    private EditText passwordInputAgain;

    private View passwordOpt;
    private TextView createBtn;
    /**
     * Created in the task's onPreExecute and dismissed in onPostExecute.
     */
    private ProgressDialog loadingDialog;


    public static AlbumCreateFragment newInstance() {
        AlbumCreateFragment albumCreateFragment = new AlbumCreateFragment();
        return albumCreateFragment;
    }


    public AlbumCreateFragment() {

    }


    /**
     * The fields are set by onCreateView, which runs before this method, so the listeners can be
     * attached here.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //对是否设置密码进行监听
        hasPassword.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            // The password fields are shown only while "yes" is checked and hidden for any other
            // choice.
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                //根据选择是否为设置密码显示或隐藏相应的信息
                if (checkedId == passwordYes.getId()) {
                    passwordOpt.setVisibility(View.VISIBLE);
                } else {
                    passwordOpt.setVisibility(View.GONE);
                }
            }
        });


        createBtn.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        String albumNameStr = albumName.getText().toString();
        // Only plain spaces are removed before the emptiness check, so "   " is rejected while "
        // a " passes.
        if ((albumNameStr != null) && (!albumNameStr.replaceAll(" ", "").equals(""))) {
            //相册名字不为空
        } else {
            Toast.makeText(getActivity(), "相册名称不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        boolean albumisPublic = false;
        boolean albumisPassword = false;
        // The album is public only when publicYes is checked; if nothing is checked, it stays
        // private.
        if (isPublic.getCheckedRadioButtonId() == publicYes.getId()) {
            albumisPublic = true;
        }
        // The password stays empty when none is chosen, and it is still passed to the task.
        String password = "";
        if (hasPassword.getCheckedRadioButtonId() == passwordYes.getId()) {
            albumisPassword = true;
            //判断是否匹配密码
            Pattern pattern = Pattern.compile("\\w{1,16}");
            // matches() needs the whole input to be 1 to 16 word characters (letters, digits or
            // underscore). "ab_12" passes; an empty string or 17 characters fails.
            Matcher matcher = pattern.matcher(passwordInput.getText().toString());
            if (!matcher.matches()) {
                Toast.makeText(getActivity(), "密码只能是数字或者字母，且不能为空", Toast.LENGTH_SHORT).show();
                return;
            } else {
                // The confirmation must match exactly; a different case or an extra space is
                // rejected.
                if (!passwordInput.getText().toString().equals(passwordInputAgain.getText().toString())){
                    Toast.makeText(getActivity(), "两次输入的密码不相同", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    password = passwordInput.getText().toString();
                }
            }
        }
        //防止多次点击
        createBtn.setEnabled(false);

        //创建相册
        new AlbumCreateAsyncTask(getActivity(), albumNameStr, albumisPublic, albumisPassword, password) {
            // Runs on the UI thread after the request, so it can dismiss the dialog and show
            // toasts.
            @Override
            protected void onPostExecute(Boolean isSuccess) {
                super.onPostExecute(isSuccess);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                if (isSuccess) {
                    Toast.makeText(getActivity(), "创建成功", Toast.LENGTH_SHORT).show();
                    //返回
                    ((AlbumActivity)getActivity()).onBackPressed();
                    // The button is enabled again even after going back, so a fragment that is
                    // shown again is usable.
                    createBtn.setEnabled(true);
                } else {
                    Toast.makeText(getActivity(), "创建失败", Toast.LENGTH_SHORT).show();
                    createBtn.setEnabled(true);
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loadingDialog = ProgressDialog.show(getActivity(), "温馨提示", "正在创建中...", false);
            }
        }.execute();
    }

    /**
     * The title is set once, when the fragment is created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((ActionBarActivity) getActivity()).getSupportActionBar().setTitle("新建相册");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_create_album, container, false);

        albumName = (EditText) view.findViewById(R.id.create_album_input_album_name);
        isPublic = (RadioGroup) view.findViewById(R.id.create_album_is_public);
        publicYes = (RadioButton) view.findViewById(R.id.create_album_public);
        hasPassword = (RadioGroup) view.findViewById(R.id.create_album_is_password);
        passwordYes = (RadioButton) view.findViewById(R.id.create_album_password);
        passwordInput = (EditText) view.findViewById(R.id.create_album_input_password);
        passwordInputAgain = (EditText) view.findViewById(R.id.create_album_input_password_again);
        // This is the container for the password inputs, shown or hidden by the hasPassword
        // listener.
        passwordOpt = view.findViewById(R.id.craate_album_password_opt);
        createBtn = (TextView) view.findViewById(R.id.create_album_send);

        return view;
    }
}
