// Stand-in for NetEase IM UI kit (com.netease.nim.uikit), not served: a room's message list and input; messages stay on the device.
package com.netease.nim.uikit.business.chatroom.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.netease.nim.uikit.api.NimUIKit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatRoomMessageFragment extends Fragment {
    /**
     * Messages are kept per room id in this process's memory only, shared by every fragment
     * instance and lost when the process ends; the real fragment sends them through the IM service
     * instead.
     */
    private static final Map<String, List<String>> MESSAGES = new HashMap<>();

    private String roomId;
    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        ListView list = new ListView(requireContext());
        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        LinearLayout inputRow = new LinearLayout(requireContext());
        EditText input = new EditText(requireContext());
        Button send = new Button(requireContext());
        send.setText("发送");
        send.setOnClickListener(v -> {
            String text = input.getText().toString().trim();
            // only a room the UI kit has entered takes messages
            if (text.isEmpty() || roomId == null || !roomId.equals(NimUIKit.getCurrentRoomId())) {
                return;
            }
            messages().add(text);
            adapter.add(text);
            input.setText("");
        });
        inputRow.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        inputRow.addView(send);
        root.addView(inputRow);
        if (roomId != null) {
            adapter.addAll(messages());
        }
        return root;
    }

    /** Shows the room's messages sent so far. */
    public void init(String roomId) {
        this.roomId = roomId;
        if (adapter != null) {
            adapter.clear();
            adapter.addAll(messages());
        }
    }

    private List<String> messages() {
        List<String> list = MESSAGES.get(roomId);
        if (list == null) {
            list = new ArrayList<>();
            MESSAGES.put(roomId, list);
        }
        return list;
    }
}
