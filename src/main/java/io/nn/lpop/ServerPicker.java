package io.nn.lpop;

/**
 * The server (DNS) picker's answer.
 */
public class ServerPicker {
    public interface DnsSelectListener {
        /**
         * position is the index of the chosen server in the picker's list.
         */
        void onDnsSelected(int position);
    }
}
