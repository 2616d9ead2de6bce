/*
 * Opens a screen that hosts a single fragment named by its class. start puts the class name into
 * the intent; on a fresh creation onCreate builds that fragment through the fragment factory and
 * adds it to fl_container, and a missing name finishes the activity at once.
 */
package com.pelledex.hls.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.zhpphls.songshu.R

/**
 * Hosts one fragment, named by its class in the "fragment" extra.
 */
class ContainerAt : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.at_container)
        // After a recreation the fragment manager restores the fragment already added, so adding
        // it again would stack a second copy.
        if (savedInstanceState == null) {
            val name = intent.getStringExtra("fragment") ?: return finish()
            // The default factory builds the class through its no-argument constructor and throws
            // for a name it cannot load.
            val fragment = supportFragmentManager.fragmentFactory.instantiate(classLoader, name)
            supportFragmentManager.beginTransaction().add(R.id.fl_container, fragment).commit()
        }
    }

    companion object {
        fun start(context: Context, fragmentClassName: String) {
            context.startActivity(Intent(context, ContainerAt::class.java).putExtra("fragment", fragmentClassName))
        }
    }
}
