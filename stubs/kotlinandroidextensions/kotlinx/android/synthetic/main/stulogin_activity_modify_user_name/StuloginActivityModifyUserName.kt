// Stand-in for the kotlin-android-extensions plugin's synthetic views of the layout
// stulogin_activity_modify_user_name (the plugin does not exist for this build): each view the
// code names, looked up by its id on the activity.
package kotlinx.android.synthetic.main.stulogin_activity_modify_user_name

import android.app.Activity
import android.widget.EditText
import android.widget.TextView

import com.talvirio.studentlogin.R

val Activity.et_user_name: EditText get() = findViewById<EditText>(R.id.et_user_name)

val Activity.btn_submit: TextView get() = findViewById<TextView>(R.id.btn_submit)
