/*
 * Builds the grid of shortcut tiles shown inside one house and routes a tap on a tile to the
 * screen for that feature. getCount sets how many tiles appear, using BaseApplication.appType and,
 * for appType 1, the current user's role status. getView fills each tile through setViewWork or
 * setViewCustomer, and a tap goes to switchWork or switchCustomer with the same position, so a
 * tile's label and its action are linked only by sharing a position number. Most taps start an
 * activity and pass it the house, its id or its bill number. The customer-password tile instead
 * runs a confirm dialog, a progress dialog and a network call, which share state through two
 * instance fields.
 */
package com.evvimex.lib.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.tallebex.net.HttpRsq;
import com.tallebex.net.OnHttpbackLinstener;
import com.tallebex.utils.ToastUtils;
import com.evvimex.lib.R;
import com.evvimex.lib.activity.AcceptanceActivity;
import com.evvimex.lib.activity.BaseApplication;
import com.evvimex.lib.activity.BudgetActivity;
import com.evvimex.lib.activity.CheckActivity;
import com.evvimex.lib.activity.CheckPunishListActivity;
import com.evvimex.lib.activity.CommunicateLogActivity;
import com.evvimex.lib.activity.ComplainActivity;
import com.evvimex.lib.activity.ExpensesActivity;
import com.evvimex.lib.activity.GradeCustomerActivity;
import com.evvimex.lib.activity.GradeWorkerActivity;
import com.evvimex.lib.activity.HouseActivity;
import com.evvimex.lib.activity.HouseInfoActivity;
import com.evvimex.lib.activity.IncomesActivity;
import com.evvimex.lib.activity.MaterialActivity;
import com.evvimex.lib.activity.SignActivity;
import com.evvimex.lib.activity.WorkerActivity;
import com.evvimex.lib.activity.WorkerEvaluateActivity;
import com.evvimex.lib.activity.WorkflowActivity;
import com.evvimex.lib.entity.House;
import com.evvimex.lib.face.UserFace;
import com.evvimex.lib.utils.ConfirmDialog;
import com.evvimex.lib.utils.MesDialog;
import com.evvimex.lib.utils.ProgressDialog;

/**
 * 房子内详细菜单
 */
public class HouseDetailAdapter extends BaseAdapter {
	/**
	 * Used both to inflate tiles and to start every target activity; some taps also cast it to
	 * HouseActivity.
	 */
	private Context mContext;
	/**
	 * Must be non-null, because getCount and every tap read it.
	 */
	private House currentHouse;
	
	public HouseDetailAdapter(Context context,House info) {
		this.mContext = context;
		this.currentHouse = info;
	}
	
	/**
	 * The tile count decides which positions exist; cases beyond it are never drawn or tapped.
	 * Traced: appType 2 with a project category other than 1 gives 11 (positions 0-10). appType 2
	 * with category 1 gives 12. appType 1 with role 2 gives 16 (0-15). appType 1 with role 3 gives
	 * 14 (0-13). Any other combination gives 12. Adding a tile means changing the count, the label
	 * switch and the click switch together.
	 */
	@Override
	public int getCount() {
		// appType: 1 = 工作端, 2 = 客户端
		return (BaseApplication.appType == 2
				&& currentHouse.getProjectcategory() != 1) ? 11
				: BaseApplication.appType == 1
						&& BaseApplication.currentUser.getRoleStatus() == 2 ? 16
						: BaseApplication.appType == 1
								&& BaseApplication.currentUser.getRoleStatus() == 3 ? 14 : 12;
	}

	@Override
	public Object getItem(int position) {
		// Tiles have no backing data objects, so this returns null and getItemId returns 0;
		// callers must not rely on either.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled view carries its ViewHolder in its tag, so findViewById runs only when a tile
		// is first inflated.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.it_house_opt, parent, false);
			holder.txt = (TextView) convertView.findViewById(R.id.ai_tab_grid_item_txt);
			holder.img = (ImageView) convertView.findViewById(R.id.ai_tab_grid_item_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Any appType other than 1 gets the customer labels, which matches the click branch below.
		if(BaseApplication.appType == 1){
			setViewWork(holder, position);
		}else{
			setViewCustomer(holder, position);
		}
		// The listener is set again on every bind, so a recycled tile always reports its current
		// position. Only the image takes taps, not the label.
		holder.img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(BaseApplication.appType == 1)
					switchWork(position);
				else switchCustomer(position);
			}
		});
		return convertView;
	}

	private void switchCustomer(int position){
		// Positions with no case here, such as 5, fall to default and start nothing.
		switch (position) {
		case 0:
			// The key "House" carries the whole House object here but only the id or the bill
			// number in other cases, so each target activity must read it with the matching type.
			mContext.startActivity(new Intent(mContext, WorkflowActivity.class).putExtra("House", currentHouse));//工序路线图
			break;
		case 1:
			mContext.startActivity(new Intent(mContext, MaterialActivity.class).putExtra("House", currentHouse));// 材料验收
			break;
		case 2:
			mContext.startActivity(new Intent(mContext, AcceptanceActivity.class).putExtra("House", currentHouse));// 工序验收
			break;
		case 3:
			// chatType 2 together with the group id from getEasemobGroup opens the house's group
			// chat; the House object goes along with them.
			Intent intent = new Intent(mContext, ChatActivity.class);
			intent.putExtra("chatType", 2);
			intent.putExtra("groupId", currentHouse.getEasemobGroup());
			intent.putExtra("House", currentHouse);
			mContext.startActivity(intent);
			break;
		case 4:
			// Sign records get the house id, not the bill number.
			mContext.startActivity(new Intent(mContext, SignActivity.class).putExtra("House", currentHouse.getId()));
			break;
		case 6:
			mContext.startActivity(new Intent(mContext, BudgetActivity.class).putExtra("House", currentHouse.getBillno()));
			break;
		case 7:
			mContext.startActivity(new Intent(mContext, IncomesActivity.class).putExtra("House", currentHouse.getBillno()));
			break;
		case 8:
			mContext.startActivity(new Intent(mContext, GradeCustomerActivity.class).putExtra("House", currentHouse));
			break;
		case 9:
			mContext.startActivity(new Intent(mContext, HouseInfoActivity.class).putExtra("House", currentHouse.getBillno()));
			break;
		case 10:
			mContext.startActivity(new Intent(mContext, ComplainActivity.class).putExtra("House", currentHouse.getBillno()));
			break;
		case 11:
			mContext.startActivity(new Intent(mContext, WorkerEvaluateActivity.class).putExtra("House", currentHouse.getBillno()));
			break;
		default:
			break;
		}
	}
	
	private void switchWork(int position){
		switch (position) {
		case 0:
			mContext.startActivity(new Intent(mContext, WorkflowActivity.class).putExtra("House", currentHouse));//工序路线图
			break;
		case 1:
			mContext.startActivity(new Intent(mContext, MaterialActivity.class).putExtra("House", currentHouse));// 材料验收
			break;
		case 2:
			mContext.startActivity(new Intent(mContext, AcceptanceActivity.class).putExtra("House", currentHouse));// 工序验收
			break;
		case 3:
			// Unlike the customer branch, the worker branch starts the chat for a result with
			// request code 0 through a cast to HouseActivity. On this path the adapter must be
			// built with a HouseActivity context, or the tap throws ClassCastException.
			Intent intent = new Intent(mContext, ChatActivity.class);
			intent.putExtra("chatType", 2);
			intent.putExtra("groupId", currentHouse.getEasemobGroup());
			intent.putExtra("House", currentHouse);
			((HouseActivity) mContext).startActivityForResult(intent, 0);
			break;
		case 4://打卡记录
			mContext.startActivity(new Intent(mContext, SignActivity.class).putExtra("House", currentHouse.getId()));
			break;
		case 6://施工预算
			mContext.startActivity(new Intent(mContext, BudgetActivity.class).putExtra("House", currentHouse.getBillno()));
			break;
		case 7://收支明细
			mContext.startActivity(new Intent(mContext, ExpensesActivity.class).putExtra("House", currentHouse));
			break;
		case 8://交款记录
			mContext.startActivity(new Intent(mContext, IncomesActivity.class).putExtra("House", currentHouse.getBillno()));
			break;
		case 9://工人档案
			// The worker list needs two extras: the bill number and the project manager id.
			mContext.startActivity(new Intent(mContext, WorkerActivity.class).putExtra("House", currentHouse.getBillno()).putExtra("ManagerId", currentHouse.getProjectmanagerid()));
			break;
		case 10://服务评价
			mContext.startActivity(new Intent(mContext, GradeWorkerActivity.class).putExtra("House", currentHouse));
			break;
		case 11://房屋信息
			mContext.startActivity(new Intent(mContext, HouseInfoActivity.class).putExtra("House", currentHouse));
			break;
		case 12://交流日志
			mContext.startActivity(new Intent(mContext, CommunicateLogActivity.class).putExtra("CommunicateLog", currentHouse.getBillno()));
			break;
		case 13:// 质检
			// The same role test picks the label in setViewWork, so role 3 sees and opens the
			// penalty list, and other roles see and open the inspection screen.
			if(BaseApplication.currentUser.getRoleStatus() == 3)
				mContext.startActivity(new Intent(mContext, CheckPunishListActivity.class).putExtra("House",currentHouse));
			else mContext.startActivity(new Intent(mContext, CheckActivity.class).putExtra("House",currentHouse));
			break;
		case 14:
			// The generic prompt is kept when the client phone is null or empty; otherwise the
			// phone is shown inside the question.
			String mesContent = "你确定重置客户的密码吗？";
			if (!TextUtils.isEmpty(currentHouse.getClientphone())) 
				mesContent = "你确定重置客户(" + currentHouse.getClientphone() + ")的密码吗？";
			final ConfirmDialog dialog = new ConfirmDialog(mContext, mesContent, "确认", "取消");

			dialog.show();
			// The dialog is not cancelable, so only the confirm or cancel button closes it.
			dialog.setCancelable(false);
			dialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
				@Override
				public void doConfirm() {
					dialog.dismiss();
					// The flag is cleared before each request, so a cancel during an earlier reset
					// does not silence this reply.
					isCancelDialog = false;
					// The progress dialog is created once and reused across resets; its cancel
					// listener is replaced each time.
					if (progressDialog == null)
						progressDialog = new ProgressDialog(mContext);
					progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {// 调用progressDialog.dismiss()不会触发此方法
						@Override
						public void onCancel(DialogInterface dialog) {
							// Once the user cancels, the reply still arrives but onBack shows
							// nothing for it.
							isCancelDialog = true;
						}
					});
					if (!progressDialog.isShowing())
						progressDialog.show();
					UserFace userFace = new UserFace(mContext);
					// The reset request is keyed by the house bill number, not by the phone shown
					// in the prompt.
					userFace.resetPwd(currentHouse.getBillno(), new OnHttpbackLinstener() {
						
						@Override
						public void onBack(HttpRsq rsq) {
							if (!isCancelDialog) {
								if (progressDialog.isShowing())
									progressDialog.dismiss();
								// Error 1 opens a message dialog with errmsg, NETWORKCODE shows a
								// fixed offline toast, and every other code toasts errmsg.
								if (rsq.error == 1) {
									MesDialog mesDialog = new MesDialog(mContext,rsq.errmsg);
									mesDialog.show();
								}else if(rsq.error == BaseApplication.NETWORKCODE)
	            					ToastUtils.getToast(mContext, "当前网络未连接，请检查网络");
								   else ToastUtils.getToast(mContext, ""+rsq.errmsg);
							}
						}
					});
				}

				@Override
				public void doCancel() {
					dialog.dismiss();
				}
			});
			break;
		case 15:		
			// Position 15 exists only when getCount returns 16, that is appType 1 with role 2.
			mContext.startActivity(new Intent(mContext, CheckPunishListActivity.class).putExtra("House",currentHouse));
			break;
		default:
			break;
		}
	}
	
	/**
	 * Labels must stay in step with switchCustomer. Position 11 is drawn only when getCount
	 * returns 12.
	 */
	private void setViewCustomer(ViewHolder holder,int position){
		switch (position) {
		case 0:
			setMoreMessage(holder, "施工进度",R.drawable.aa_btn_house_progress_bg);
			break;
		case 1:
			setMoreMessage(holder, "材料验收",R.drawable.aa_btn_house_material_bg);
			break;
		case 2:
			setMoreMessage(holder, "工序验收",R.drawable.aa_btn_house_acceptance_bg);
			break;
		case 3:
			setMoreMessage(holder, "群聊消息",R.drawable.aa_btn_house_chat_bg);
			break;
		case 4:
			setMoreMessage(holder, "打卡记录",R.drawable.aa_btn_house_sign_bg);
			break;
		case 5:
			setMoreMessage(holder, "系统消息",R.drawable.aa_btn_house_msg_bg);
			break;
		case 6:
			setMoreMessage(holder, "施工预算",R.drawable.aa_btn_house_budget_bg);
			break;
		case 7:
			setMoreMessage(holder, "交款记录",R.drawable.aa_btn_house_payment_bg);
			break;
		case 8:
			setMoreMessage(holder, "服务评价",R.drawable.aa_btn_house_service_bg);
			break;
		case 9:
			setMoreMessage(holder, "房屋信息",R.drawable.aa_btn_house_info_bg);
			break;
		case 10:
			setMoreMessage(holder, "投诉",R.drawable.aa_btn_complain_bg);
			break;
		case 11:
			setMoreMessage(holder, "工人评价",R.drawable.aa_btn_worker_evaluate_bg);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Position 7 here is income and expense detail, so payment records and the later tiles sit one
	 * position higher than in setViewCustomer. switchWork follows this numbering.
	 */
	private void setViewWork(ViewHolder holder,int position){
		switch (position) {
		case 0:
			setMoreMessage(holder, "施工进度",R.drawable.aa_btn_house_progress_bg);
			break;
		case 1:
			setMoreMessage(holder, "材料验收",R.drawable.aa_btn_house_material_bg);
			break;
		case 2:
			setMoreMessage(holder, "工序验收",R.drawable.aa_btn_house_acceptance_bg);
			break;
		case 3:
			setMoreMessage(holder, "群聊消息",R.drawable.aa_btn_house_chat_bg);
			break;
		case 4:
			setMoreMessage(holder, "打卡记录",R.drawable.aa_btn_house_sign_bg);
			break;
		case 5:
			setMoreMessage(holder, "系统消息",R.drawable.aa_btn_house_msg_bg);
			break;
		case 6:
			setMoreMessage(holder, "施工预算",R.drawable.aa_btn_house_budget_bg);
			break;
		case 7:
			setMoreMessage(holder, "收支明细",R.drawable.aa_btn_house_pay_bg);
			break;
		case 8:
			setMoreMessage(holder, "交款记录",R.drawable.aa_btn_house_payment_bg);
			break;
		case 9:
			setMoreMessage(holder, "工人档案",R.drawable.aa_btn_house_personfile_bg);
			break;
		case 10:
			setMoreMessage(holder, "服务评价",R.drawable.aa_btn_house_service_bg);
			break;
		case 11:
			setMoreMessage(holder, "房屋信息",R.drawable.aa_btn_house_info_bg);
			break;
		case 12:
			setMoreMessage(holder, "交流日志",R.drawable.aa_btn_house_communicatelog_bg);
			break;
		case 13:
			if(BaseApplication.currentUser.getRoleStatus() == 3)
				setMoreMessage(holder, "处罚记录",R.drawable.aa_btn_house_checkpunish_bg);
			else setMoreMessage(holder, "巡检",R.drawable.aa_btn_house_check_bg);
			break;
		case 14:
			setMoreMessage(holder, "客户密码",R.drawable.aa_btn_house_reset_pwd_bg);
			break;
		case 15:
			setMoreMessage(holder, "处罚记录",R.drawable.aa_btn_house_checkpunish_bg);
			break;
		default:
			break;
		}
	}

	/**
	 * Cached views for one tile, stored in the tile's tag.
	 */
	class ViewHolder {
		TextView txt;
		ImageView img;
	}

	/**
	 * Every tile is filled through this one method: label text and icon.
	 */
	private void setMoreMessage(ViewHolder holder, String txt, int resource) {
		holder.txt.setText(txt);
		holder.img.setImageResource(resource);
	}
	
	/**
	 * Shared by all reset taps: doConfirm clears it, the progress dialog's cancel sets it, and
	 * onBack reads it.
	 */
	boolean isCancelDialog;
	/**
	 * Created lazily on the first confirm and then reused.
	 */
	ProgressDialog progressDialog;
    
	
}
