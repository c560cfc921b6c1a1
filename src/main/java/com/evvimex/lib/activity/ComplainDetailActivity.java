/*
 * Shows one complaint taken from the intent extra "Complain", with its content, its time and its
 * replies, and lets the user post a new reply. Replies load in two steps: getLocal shows the
 * stored list for the complaint's FID at once and then always calls getServ, whose callback
 * replaces that list with the server's. A swipe repeats the same two steps. Sending a reply shows
 * a cancelable progress dialog and posts through ComplainReplyFace. On success it appends a
 * locally built ComplainReply to the shared list field instead of reloading. onCreate must call
 * initView before initData, because getLocal uses the swipe layout, and initData must create the
 * adapter before getLocal fills it.
 */
package com.evvimex.lib.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallebex.net.HttpRsq;
import com.tallebex.net.OnHttpbackLinstener;
import com.tallebex.utils.KScreen;
import com.tallebex.utils.KeyBoardUtils;
import com.tallebex.utils.ToastUtils;
import com.evvimex.lib.R;
import com.evvimex.lib.adapter.ComplainReplyAdapter;
import com.evvimex.lib.entity.Complain;
import com.evvimex.lib.entity.ComplainReply;
import com.evvimex.lib.face.ComplainReplyFace;
import com.evvimex.lib.utils.ProgressDialog;
import com.evvimex.lib.utils.TitleUtils;
import com.evvimex.lib.view.ScrollListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class ComplainDetailActivity extends BaseActivity {
	private Complain currentComplain;
	private TextView tv_content,tv_time;
	private ScrollListView list_reply;
	private EditText et_reply;
	private Button btn_send;
	private ArrayList<ComplainReply> list;
	private ComplainReplyAdapter adapter;
	/**
	 * Set to true only when the local store returns rows, and never reset, so getServ keeps the
	 * list visible after an empty server reply once stored rows were seen.
	 */
	private Boolean isHaveData = false;
	private ProgressDialog dialog;
	/**
	 * Becomes true when the user cancels the progress dialog. The send callback then drops the
	 * response, so no row is appended and the typed text stays in the field.
	 */
	private boolean isCancelDialog;
	private SwipeRefreshLayout swipeRefreshLayout;
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy.MM.dd HH:mm");
	private LinearLayout llReply;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_complain_detail);
		// A missing extra falls back to an empty Complain, so the getters used later have an
		// object to call.
		currentComplain=(Complain) getIntent().getSerializableExtra("Complain");
		if(currentComplain==null)
			currentComplain=new Complain();
		initView();
		initLinstener();
		initData();
	}
	private void initView(){
		TitleUtils.IniTitle(this, "投诉详情", null);
		TitleUtils.setSearchImgVisible(this, false);
		llReply=(LinearLayout)findViewById(R.id.llReply);
		list_reply=(ScrollListView)findViewById(R.id.list_reply);
		tv_content=(TextView)findViewById(R.id.tv_content);
		tv_time=(TextView)findViewById(R.id.tv_time);
		et_reply=(EditText)findViewById(R.id.et_reply);
		btn_send=(Button)findViewById(R.id.btn_send);
		swipeRefreshLayout=(SwipeRefreshLayout)findViewById(R.id.swipe_layout);
		// Must follow the findViewById above, because initSwipeLayout calls methods on the layout.
		initSwipeLayout(swipeRefreshLayout);
	}
	private void initLinstener(){
		btn_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is trimmed, so input made only of spaces counts as empty and gets the
				// prompt toast.
				final String reply_content=et_reply.getText().toString().trim();
				if(!TextUtils.isEmpty(reply_content)){
					KeyBoardUtils.closeKeybord(et_reply, ComplainDetailActivity.this);
					// Reset on each send, so a cancel during an earlier request does not silence
					// this one.
					isCancelDialog = false;
					if(dialog == null)
						dialog= new ProgressDialog(ComplainDetailActivity.this);
					dialog. setOnCancelListener( new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel (DialogInterface arg0) {
							 isCancelDialog = true;
						}
					});
					if(!dialog.isShowing())
						dialog.show();
					try {
						final ComplainReplyFace cFace=new ComplainReplyFace(ComplainDetailActivity.this);
						cFace.putReply(currentComplain.getFID(),reply_content, new OnHttpbackLinstener() {
							@Override
							public void onBack(HttpRsq rsq) {
								// After a cancel the whole response is ignored, a successful one
								// included.
								if(!isCancelDialog){
									if(dialog.isShowing())
										dialog.dismiss();
									if(requestResult(ComplainDetailActivity.this, rsq, null)){
										// A null or empty list is replaced by a new one so the add
										// below has a target. The same field is later overwritten
										// by getServ.
										if(list==null||list.size()==0)
											list=new ArrayList<ComplainReply>();
										// The reply is built locally rather than fetched again: an
										// empty ACTION_USER, the typed text, the current time and
										// ISCUSTOMER set to 1.
										ComplainReply model=new ComplainReply();
										model.setACTION_USER("");
										model.setCONTENT(reply_content);
										model.setCREATEDATE(System.currentTimeMillis());
										model.setISCUSTOMER(1);
										list.add(model);
										adapter.setList(list);
										adapter.notifyDataSetChanged();
										// getLocal or getServ may have hidden the list as empty,
										// so it is shown again after the first reply.
										list_reply.setVisibility(View.VISIBLE);
										ToastUtils.getToast(ComplainDetailActivity.this, "提交成功！");
										et_reply.setText("");
									}
								}
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else
					ToastUtils.getToast(ComplainDetailActivity.this, "请输入回复内容");
			}
		});
	}
	private void initData(){
		adapter=new ComplainReplyAdapter(this, 1);
		list_reply.setAdapter(adapter);
		if(currentComplain!=null){
			// The reply input row is shown only when the complaint's STATE is 2.
			if(currentComplain.getSTATE()==2)
				llReply.setVisibility(View.VISIBLE);
			else
				llReply.setVisibility(View.GONE);
			tv_content.setText(currentComplain.getCONTENT());
			// A CREATEDATE of zero or less leaves the time blank instead of formatting it.
			if(currentComplain.getCREATEDATE()>0)
				tv_time.setText(simpleDateFormat.format(currentComplain.getCREATEDATE()));
			else
				tv_time.setText("");
			getLocal();
		}
	}
	private void initSwipeLayout(SwipeRefreshLayout swipeRefreshLayout) {
		swipeRefreshLayout.setColorSchemeResources(R.color.main_green,
			R.color.main_blue);
		swipeRefreshLayout.setProgressViewOffset(false, 0,
			KScreen.dip2px(this, 30));
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getLocal();
			}
		});
	}
	private void getLocal(){
		// The indicator is switched on before the stored list is read. Only getServ's callback
		// switches it off.
		swipeRefreshLayout.setRefreshing( true);
		ComplainReplyFace replyFace=new ComplainReplyFace(this);
		// The stored replies for this complaint's FID replace the shared list field.
		list=(ArrayList<ComplainReply>) replyFace.getLocalList(currentComplain.getFID());
		if(list!=null&&list.size()>0){
			isHaveData=true;
			adapter.setList(list);
			adapter.notifyDataSetChanged();
		}else
			list_reply.setVisibility(View.GONE);
		getServ();
	}
	private void getServ(){
		ComplainReplyFace replyFace=new ComplainReplyFace(this);
		replyFace.getList(currentComplain.getFID(), new OnHttpbackLinstener() {
			@Override
			public void onBack(HttpRsq rsq) {
				swipeRefreshLayout.setRefreshing( false);
				// The stored list is handed to requestResult. Only on a true result is the list
				// replaced below.
				if(requestResult(ComplainDetailActivity.this, rsq, list)){
					// Null data clears the list rather than keeping the stored rows.
					if(rsq.data==null){
						list=null;
					}else{
						list=(ArrayList<ComplainReply>) rsq.data;
					}
					adapter.setList(list);
					adapter.notifyDataSetChanged();
					// The list is hidden only when the store never had rows and the server list is
					// null or empty.
					if(isHaveData==false&&(list==null||list.size()==0))
						list_reply.setVisibility(View.GONE);
					else
						list_reply.setVisibility(View.VISIBLE);
				}
			}
		});
	}
}
