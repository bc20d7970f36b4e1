/*
 * Opens a one-to-one chat screen for the peer id in the launching intent, and closes at once when
 * that id is missing or empty. onCreate sets the title, wires a list whose adapter shares
 * mMessages, loads the kept messages for the peer once and hooks up the send button. sendText then
 * appends each sent message to that same list, so the adapter and the list must stay one object.
 */
package com.quanevan.xiaoshifu.ui.im;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.leancloud.chatkit.LCChatKit;
import cn.leancloud.chatkit.LCChatKitUser;
import cn.leancloud.chatkit.utils.LCIMConstants;

import com.quanevan.xiaoshifu.R;
import com.quanevan.xiaoshifu.commom.im.YSChatUserProvider;
import com.quanevan.xiaoshifu.ui.main.YSBaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One-to-one chat with the user in the LCIMConstants.PEER_ID extra. It shows the kept messages of
 * the conversation and sends text through the chat kit.
 */
public class YsConversationActivity extends YSBaseActivity {

    private String mPeerId;
    /**
     * This is the same list the adapter reads, so every change here must be followed by a notify
     * call on mAdapter.
     */
    private final List<LCChatKit.Message> mMessages = new ArrayList<>();
    private MessageAdapter mAdapter;
    private RecyclerView mMessageList;
    private EditText mInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation);
        setBackButtonHidden(false);

        mPeerId = getIntent().getStringExtra(LCIMConstants.PEER_ID);
        if (TextUtils.isEmpty(mPeerId)) {
            finish();
            return;
        }

        // The peer's name comes from the synced profiles; an unknown peer is shown by id.
        setTitleBarWithText(mPeerId);
        // The provider answers at once from its cache, so the title stays the id if profiles were
        // not yet loaded. It changes only for a returned user with this id and a non-empty name.
        YSChatUserProvider.getInstance().fetchProfiles(Collections.singletonList(mPeerId), (userList, e) -> {
            if (userList != null) {
                for (LCChatKitUser user : userList) {
                    if (mPeerId.equals(user.getUserId()) && !TextUtils.isEmpty(user.getName())) {
                        runOnUiThread(() -> setTitleBarWithText(user.getName()));
                    }
                }
            }
        });

        mMessageList = findViewById(R.id.conversation_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Keeps a short conversation at the bottom of the screen, next to the input.
        layoutManager.setStackFromEnd(true);
        mMessageList.setLayoutManager(layoutManager);
        mAdapter = new MessageAdapter(mMessages);
        mMessageList.setAdapter(mAdapter);

        // Loaded once here; after this the list grows only by messages sent from this screen.
        mMessages.addAll(LCChatKit.getInstance().getMessages(mPeerId));
        mAdapter.notifyDataSetChanged();

        mInput = findViewById(R.id.conversation_input);
        findViewById(R.id.conversation_send).setOnClickListener(view -> sendText());
    }

    private void sendText() {
        // Trimmed, so input of only spaces sends nothing.
        String text = mInput.getText().toString().trim();
        if (text.length() == 0) {
            return;
        }
        LCChatKit.Message message = LCChatKit.getInstance().sendMessage(mPeerId, text);
        // The typed text is left in the input, so it can be sent again.
        if (message == null) {
            // No chat session is open (the IM login has not finished or failed).
            toastMessage("聊天服务未连接，请稍后重试");
            return;
        }
        mInput.setText("");
        mMessages.add(message);
        // With five messages shown, the new one lands at index 5 and the list scrolls to it.
        mAdapter.notifyItemInserted(mMessages.size() - 1);
        mMessageList.scrollToPosition(mMessages.size() - 1);
    }

    /**
     * Own messages sit on the right, the peer's on the left.
     */
    private static class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.Holder> {

        private final List<LCChatKit.Message> mData;

        MessageAdapter(List<LCChatKit.Message> data) {
            mData = data;
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_conversation_message, parent, false);
            return new Holder(view);
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            LCChatKit.Message message = mData.get(position);
            // A message counts as mine when its sender equals the chat kit's current user id.
            boolean mine = message.from.equals(LCChatKit.getInstance().getCurrentUserId());
            holder.row.setGravity(mine ? Gravity.END : Gravity.START);
            holder.text.setBackgroundResource(mine ? R.drawable.main_bubble_mine : R.drawable.main_bubble_peer);
            holder.text.setText(message.text);
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        static class Holder extends RecyclerView.ViewHolder {
            final LinearLayout row;
            final TextView text;

            Holder(View itemView) {
                super(itemView);
                // The item layout's root must be a LinearLayout, since gravity is set on it to
                // push the bubble left or right.
                row = (LinearLayout) itemView;
                text = itemView.findViewById(R.id.message_text);
            }
        }
    }
}
