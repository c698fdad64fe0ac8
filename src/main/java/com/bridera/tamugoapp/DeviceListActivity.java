/*
 * Lists the bonded Bluetooth devices as "name\naddress" rows and hands the tapped device's address
 * back to the calling activity. The activity never scans; only devices already paired appear.
 */
package com.bridera.tamugoapp;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Lists the paired Bluetooth devices; a tap returns RESULT_OK with the device's address under
 * "DeviceAddress".
 */
public class DeviceListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_list);
        // The result is set before anything else, so leaving with Back, without a tap, reports a
        // cancel to the caller.
        setResult(RESULT_CANCELED);

        // Filled in the same order as the adapter's rows, so a tapped row's position indexes its
        // address directly.
        final ArrayList<String> addresses = new ArrayList<>();
        ArrayAdapter<String> names = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        for (BluetoothDevice device : BluetoothAdapter.getDefaultAdapter().getBondedDevices()) {
            addresses.add(device.getAddress());
            names.add(device.getName() + "\n" + device.getAddress());
        }

        ListView list = (ListView) findViewById(R.id.paired_devices);
        list.setAdapter(names);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent result = new Intent();
                result.putExtra("DeviceAddress", addresses.get(position));
                setResult(RESULT_OK, result);
                // Finishing right after setResult delivers the address to the caller at once. A
                // second tap cannot follow.
                finish();
            }
        });
    }
}
