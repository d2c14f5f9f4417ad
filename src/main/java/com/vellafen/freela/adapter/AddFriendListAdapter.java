/*
 * Lists users that can be added as friends, each bound from a PersonOrComp entry. A row shows the
 * avatar, a display name, a contact line and an account-type badge. Account type 1 is shown as a
 * merchant ("商家") with its email. Any other type is shown as personal ("个人") with its phone, or
 * with "第三方用户" (third-party user) when the phone is blank. Tapping a row's indicator button builds
 * a prefixed id and hands it to the Callback supplied by the owning screen.
 */
package com.vellafen.freela.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.vellafen.freela.R;
import com.vellafen.freela.model.PersonOrComp;
import com.vellafen.freela.tools.SysApplication;
import com.vellafen.freela.util.StringUtils;

import de.hdodenhof.circleimageview.CircleImageView;

public class AddFriendListAdapter extends MyBaseAdapter<PersonOrComp> {

    /**
     * Receives indicator-button clicks along with the prefixed id built for that row.
     */
    private Callback mCallback;

    public AddFriendListAdapter(Context context,Callback callback) {
        super(context);
        this.mCallback=callback;
    }

    /**
     * Shared by all bind calls and overwritten on each one. The click listener therefore reads
     * list.get(position) itself instead of this field.
     */
    PersonOrComp personOrComp;//user
    @Override
    public View getMyView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_addfriendlist, null);
            holder = new ViewHolder();
            holder.addfriend_rrimg_avatar = (CircleImageView) convertView.findViewById(R.id.addfriend_rrimg_avatar);

            holder.addfriend_tv_name = (TextView) convertView
                    .findViewById(R.id.addfriend_tv_name);

            holder.addfriend_tv_phoneoremail = (TextView) convertView
                    .findViewById(R.id.addfriend_tv_phoneoremail);

            holder.addfriend_btn_indicator = (Button) convertView.findViewById(R.id.addfriend_btn_indicator);
            holder.addfriend_btn_accounttype = (Button) convertView.findViewById(R.id.addfriend_btn_accounttype);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        personOrComp = list.get(position);

        //头像
        if (!StringUtils.isBlank(personOrComp.getAvatar())) {

            String imageUrl = "" + personOrComp.getAvatar();
            // The avatar loads only when non-blank, using the app-wide display options from
            // SysApplication.
            ImageLoader.getInstance().displayImage(imageUrl,holder.addfriend_rrimg_avatar, SysApplication.initoptions());

        }

        // Prefixing an empty string makes the blank test pass for any numeric value, so the branch
        // depends only on accountType being 1.
        if (!StringUtils.isBlank(""+personOrComp.getAccountType()) && personOrComp.getAccountType()==1) {
            holder.addfriend_btn_accounttype.setText("商家");
            holder.addfriend_btn_accounttype.setTextColor(Color.parseColor("#72D0B6"));
            holder.addfriend_btn_accounttype.setBackgroundResource(R.drawable.button_blue_shape);
            holder.addfriend_tv_phoneoremail.setText(personOrComp.getEmail());
        }else {
            // Non-merchant rows all get the yellow personal badge. Only the contact line differs,
            // showing the phone when present and the third-party label otherwise.
            if (!StringUtils.isBlank(personOrComp.getPhone())) {
                holder.addfriend_btn_accounttype.setText("个人");
                holder.addfriend_btn_accounttype.setTextColor(Color.parseColor("#f5a631"));
                holder.addfriend_btn_accounttype.setBackgroundResource(R.drawable.button_yellow_shape);
                holder.addfriend_tv_phoneoremail.setText(personOrComp.getPhone());
            }else{
                holder.addfriend_btn_accounttype.setText("个人");
                holder.addfriend_btn_accounttype.setTextColor(Color.parseColor("#f5a631"));
                holder.addfriend_btn_accounttype.setBackgroundResource(R.drawable.button_yellow_shape);
                holder.addfriend_tv_phoneoremail.setText("第三方用户");
            }

        }



        // The name falls back from short name to nickname, and is cleared if both are blank.
        if (!StringUtils.isBlank(personOrComp.getShortName())) {

            holder.addfriend_tv_name.setText(personOrComp.getShortName());
        } else{
            if (!StringUtils.isBlank(personOrComp.getNickname())) {
                holder.addfriend_tv_name.setText(personOrComp.getNickname());
            } else {
                holder.addfriend_tv_name.setText("");
            }

        }

        // A new listener is set on each bind, so a recycled button always refers to the position
        // it currently shows.
        holder.addfriend_btn_indicator.setOnClickListener(new View.OnClickListener() {
                                         @Override
                                         public void onClick(View v) {

                                                 String imExtensions = "";
                                                 // The prefix tells merchants from people sharing one
                                                 // id space. For example, userId 42 with account type
                                                 // 1 gives "comp_42", and any other type gives
                                                 // "person_42".
                                                 if (!StringUtils.isBlank(""+list.get(position).getAccountType()) && list.get(position).getAccountType()==1){
                                                     imExtensions = "comp_" + list.get(position).getUserId();
                                                 }else {
                                                     imExtensions = "person_" + list.get(position).getUserId();
                                                 }
                                            mCallback.click(v,imExtensions);

                                         }

                                     });

        return convertView;
    }

    protected static class ViewHolder {
        CircleImageView addfriend_rrimg_avatar;
        TextView addfriend_tv_name;
        TextView addfriend_tv_phoneoremail;
        Button addfriend_btn_indicator;
        Button addfriend_btn_accounttype;
    }

    public interface Callback {
        /**
         * The second argument carries the prefixed id ("comp_" or "person_" plus the user id), not
         * the bare user id.
         */
        void click(View v, String userId);
    }

}
