package com.talvirio.whiteboard.helper.base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the whiteboard's plain screens.
 */
public class BaseActivity extends AppCompatActivity {
}
