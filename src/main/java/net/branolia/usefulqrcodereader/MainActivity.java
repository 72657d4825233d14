package net.branolia.usefulqrcodereader;

import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;

import com.journeyapps.barcodescanner.ScanContract;
import com.journeyapps.barcodescanner.ScanOptions;

public class MainActivity extends AppCompatActivity {

    // A cancelled scan has no contents, so UrlDisplayActivity gets no "URL" extra and shows the
    // history alone.
    private final ActivityResultLauncher<ScanOptions> barcodeLauncher = registerForActivityResult(new ScanContract(),
            result -> {
                Intent intent = new Intent(this, UrlDisplayActivity.class);
                if (result.getContents() != null) {
                    intent.putExtra("URL", result.getContents());
                }
                startActivity(intent);
                finish();
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity is still waiting for the scan that it started before.
        if (savedInstanceState == null) {
            barcodeLauncher.launch(new ScanOptions());
        }
    }
}
