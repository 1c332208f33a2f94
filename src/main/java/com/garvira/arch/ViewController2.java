package com.garvira.arch;

import android.view.View;

/**
 * A child controller: it shows one view of its parent's screen and gets the parent's lifecycle
 * calls.
 */
public class ViewController2 extends ViewController {

    public ViewController2(ViewController parent, View view) {
        super(parent, view);
    }
}
