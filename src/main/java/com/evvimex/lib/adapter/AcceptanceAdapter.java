/*
 * Draws each Acceptance row as a three-stage track: project manager, supervisor and client. Each
 * stage has an icon, a status text with its colour, and a connecting line. The House's project
 * category decides whether the manager stage is shown. Category 2 hides it when a row view is
 * first inflated. Category 1 shows or hides it on every bind according to onlyWorkcheck. Other
 * categories keep it visible. getView also rewrites some statuses on the Acceptance object itself
 * before drawing, so the change stays on the item. Rows come only from this class's own list,
 * which setList replaces.
 */
package com.evvimex.lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvimex.lib.R;
import com.evvimex.lib.entity.Acceptance;
import com.evvimex.lib.entity.House;

import java.util.ArrayList;
import java.util.List;

public class AcceptanceAdapter extends ArrayAdapter<Acceptance> {
    private LayoutInflater mInflater;
    /**
     * Backs getCount, getItem and getView. ArrayAdapter's own storage is only ever cleared.
     */
    private List<Acceptance> list;
    private Context mContext;
    private House house;

    public AcceptanceAdapter(Context context, int id, House h) {
        super(context, id);
        mInflater = LayoutInflater.from(context);
        list = new ArrayList<Acceptance>();
        this.mContext = context;
        this.house = h;
    }

    /**
     * Copies the elements of newList into the adapter's own list, so later adds or removes on the
     * caller's list are not seen. A null newList leaves the adapter empty. The list is filled
     * after clear(), so callers must notify the adapter afterwards for the new rows to be drawn.
     */
    public void setList(ArrayList<Acceptance> newList) {
        this.clear();
        list.clear();
        if (newList != null) {
            list.addAll(newList);
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Acceptance getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable across setList calls.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolderCategory holder;
        if (convertView == null) {
            holder = new ViewHolderCategory();
            convertView = mInflater.inflate(R.layout.it_acceptance, parent, false);

            holder.name = (TextView) convertView.findViewById(R.id.it_name);
            holder.managerStatus = (TextView) convertView.findViewById(R.id.it_manager_txt);
            holder.acceptanceStatus = (TextView) convertView.findViewById(R.id.it_acceptance_txt);
            holder.clientStatus = (TextView) convertView.findViewById(R.id.it_client_txt);
            holder.managerImg = (ImageView) convertView.findViewById(R.id.it_manager_img);
            holder.acceptanceImg = (ImageView) convertView.findViewById(R.id.it_acceptance_img);
            holder.clientImg = (ImageView) convertView.findViewById(R.id.it_client_img);
            // acceptanceLine is the it_manager_line view and takes the supervisor status colour.
            // clientLine is the it_acceptance_line view and takes the client status colour.
            holder.acceptanceLine = convertView.findViewById(R.id.it_manager_line);
            holder.clientLine = convertView.findViewById(R.id.it_acceptance_line);

            // This hiding happens only when a view is inflated. Because house is fixed for the
            // adapter's life, every recycled view already carries it.
            if (house != null && house.getProjectcategory() == 2) {
                holder.managerStatus.setVisibility(View.INVISIBLE);
                holder.managerImg.setVisibility(View.INVISIBLE);
                holder.acceptanceLine.setVisibility(View.INVISIBLE);
            }

            convertView.setTag(holder);
        } else {
            holder = (ViewHolderCategory) convertView.getTag();
        }

        Acceptance info = list.get(position);
        holder.name.setText(info.getDefine().getName());

        if (info.getSupervisorcheckstatus() == 0) { // 无需项目经理申请时直接进入待验收
            // The new values are written into the item, so every later bind and getItem see them.
            // For example, category 1 with onlyWorkcheck 0 and supervisor status 0 becomes
            // supervisor 1 and manager 2, and the supervisor stage then draws as pending.
            if (house != null && (house.getProjectcategory() == 2
                    || (house.getProjectcategory() == 1 && info.getOnlyWorkcheck() != 1))) {
                info.setSupervisorcheckstatus(1);
                info.setProjectcheckstatus(2);
            }
        }

        // Both directions are set because a recycled view may come from a row with the other
        // onlyWorkcheck value. Category 2 skips this block and keeps the hiding done at inflation.
        if (house != null && house.getProjectcategory() == 1) {
            if (info.getOnlyWorkcheck() != 1) {
                holder.managerStatus.setVisibility(View.INVISIBLE);
                holder.managerImg.setVisibility(View.INVISIBLE);
                holder.acceptanceLine.setVisibility(View.INVISIBLE);
            } else {
                holder.managerStatus.setVisibility(View.VISIBLE);
                holder.managerImg.setVisibility(View.VISIBLE);
                holder.acceptanceLine.setVisibility(View.VISIBLE);
            }
        }

        // A value outside -1 to 2 matches no case and leaves the manager views as the recycled
        // view last had them; the same holds for the two switches below.
        switch (info.getProjectcheckstatus()) { // 项目经理验收
        case 0:// 未申请 -1-未通过 0-未申请 1-待申请 2-已申请
            holder.managerImg.setImageResource(R.drawable.icon_speed_bot);
            holder.managerStatus.setText("");
            holder.managerStatus.setTextColor(mContext.getResources().getColor(R.color.text_ccc));
            break;

        case 1:// 待申请
            holder.managerImg.setImageResource(R.drawable.icon_wait_top);
            holder.managerStatus.setText("待申请");
            holder.managerStatus.setTextColor(mContext.getResources().getColor(R.color.main_orange));
            break;

        case 2:// 已申请
            holder.managerImg.setImageResource(R.drawable.icon_speed_top);
            holder.managerStatus.setText("已申请");
            holder.managerStatus.setTextColor(mContext.getResources().getColor(R.color.main_green));
            break;

        case -1:// 未通过
            holder.managerImg.setImageResource(R.drawable.icon_refuse_top);
            holder.managerStatus.setText("未通过");
            holder.managerStatus.setTextColor(mContext.getResources().getColor(R.color.main_red));
            break;
        }

        // Besides its own icon and text, the supervisor status colours acceptanceLine: grey,
        // orange, green or red.
        switch (info.getSupervisorcheckstatus()) { // 监理验收
        case 0:// 未待验收 -1-未通过 0-未待验收 1-待验收 2-已通过
            holder.acceptanceImg.setImageResource(R.drawable.icon_speed_bot);
            holder.acceptanceStatus.setText("");
            holder.acceptanceStatus.setTextColor(mContext.getResources().getColor(R.color.text_ccc));
            holder.acceptanceLine.setBackgroundColor(mContext.getResources().getColor(R.color.text_ccc));
            break;

        case 1:// 待验收
            holder.acceptanceImg.setImageResource(R.drawable.icon_wait_top);
            holder.acceptanceStatus.setText("待验收");
            holder.acceptanceStatus.setTextColor(mContext.getResources().getColor(R.color.main_orange));

            // The text is orange. When the client status is -1, the line turns green; otherwise it is
            // orange like the text.
            if (info.getClientcheckstatus() == -1) { // 业主验收为未通过时，监理验收连线为绿色
                holder.acceptanceLine.setBackgroundColor(mContext.getResources().getColor(R.color.main_green));
            } else {
                holder.acceptanceLine.setBackgroundColor(mContext.getResources().getColor(R.color.main_orange));
            }
            break;

        case 2:// 验收通过
            holder.acceptanceImg.setImageResource(R.drawable.icon_speed_top);
            holder.acceptanceStatus.setText("已通过");
            holder.acceptanceStatus.setTextColor(mContext.getResources().getColor(R.color.main_green));
            holder.acceptanceLine.setBackgroundColor(mContext.getResources().getColor(R.color.main_green));
            break;

        case -1:// 未通过
            holder.acceptanceImg.setImageResource(R.drawable.icon_refuse_top);
            holder.acceptanceStatus.setText("未通过");
            holder.acceptanceStatus.setTextColor(mContext.getResources().getColor(R.color.main_red));
            holder.acceptanceLine.setBackgroundColor(mContext.getResources().getColor(R.color.main_red));
            break;
        }

        // The client status colours clientLine the same way the supervisor status colours
        // acceptanceLine.
        switch (info.getClientcheckstatus()) { // 业主验收
        case 0:// 未待验收 -1-未通过 0-未待验收 1-待验收 2-已通过
            holder.clientImg.setImageResource(R.drawable.icon_speed_bot);
            holder.clientStatus.setText("");
            holder.clientStatus.setTextColor(mContext.getResources().getColor(R.color.text_ccc));
            holder.clientLine.setBackgroundColor(mContext.getResources().getColor(R.color.text_ccc));
            break;

        case 1:// 待验收
            holder.clientImg.setImageResource(R.drawable.icon_wait_top);
            holder.clientStatus.setText("待验收");
            holder.clientStatus.setTextColor(mContext.getResources().getColor(R.color.main_orange));
            holder.clientLine.setBackgroundColor(mContext.getResources().getColor(R.color.main_orange));
            break;

        case 2:// 验收通过
            holder.clientImg.setImageResource(R.drawable.icon_speed_top);
            holder.clientStatus.setText("已通过");
            holder.clientStatus.setTextColor(mContext.getResources().getColor(R.color.main_green));
            holder.clientLine.setBackgroundColor(mContext.getResources().getColor(R.color.main_green));
            break;

        case -1:// 未通过
            holder.clientImg.setImageResource(R.drawable.icon_refuse_top);
            holder.clientStatus.setText("未通过");
            holder.clientStatus.setTextColor(mContext.getResources().getColor(R.color.main_red));
            holder.clientLine.setBackgroundColor(mContext.getResources().getColor(R.color.main_red));
            break;
        }

        return convertView;
    }

    /**
     * Stored as the row view's tag, so recycled views skip the findViewById lookups.
     */
    private final class ViewHolderCategory {
        public TextView name;

        public TextView managerStatus;
        public TextView acceptanceStatus;
        public TextView clientStatus;

        public ImageView managerImg;
        public ImageView acceptanceImg;
        public ImageView clientImg;

        public View acceptanceLine;
        public View clientLine;
    }
}
