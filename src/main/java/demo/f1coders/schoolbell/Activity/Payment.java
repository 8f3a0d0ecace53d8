package demo.f1coders.schoolbell.Activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import demo.f1coders.schoolbell.R;

public class Payment extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_payumoney);
        Toolbar toolbar=(Toolbar) findViewById(R.id.toolbar);

        toolbar.setTitle("Payment");
        setSupportActionBar(toolbar);
    }
}
