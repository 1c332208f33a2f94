/*
 * Builds a tree of screen controllers. The public constructor makes a root bound to a
 * FragmentActivity's lifecycle, and the protected one adds a child to its parent's list. The
 * root's observer turns ON_CREATE, ON_RESUME and ON_DESTROY into calls of the matching hooks, and
 * each hook walks the children in the order they were added. Every controller in the tree shares
 * the one activity, so getViewModel hands them all the same activity-scoped models.
 */
package com.garvira.arch;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Controls one part of an activity's screen. The activity makes the root controller; child
 * controllers ({@link ViewController2}) hang below it. The root follows the activity's lifecycle
 * and hands onCreate, onResume and onDestroy on to its children, so a child's methods run only
 * after its constructor has finished.
 */
public class ViewController {

    private final FragmentActivity activity;
    private final View view;
    /**
     * Filled only by the child constructor, in construction order, which is the order the hooks
     * visit; a child attached after an event has passed does not receive that event.
     */
    private final List<ViewController> children = new ArrayList<>();

    public ViewController(FragmentActivity activity) {
        this.activity = activity;
        this.view = activity.getWindow().getDecorView();
        // Only the root registers an observer, so a subclass that overrides a hook must call super
        // to keep its own children notified.
        activity.getLifecycle().addObserver(new LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
            public void onEvent(LifecycleOwner owner, Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_CREATE) {
                    onCreate();
                } else if (event == Lifecycle.Event.ON_RESUME) {
                    onResume();
                } else if (event == Lifecycle.Event.ON_DESTROY) {
                    onDestroy();
                }
            }
        });
    }

    protected ViewController(ViewController parent, View view) {
        this.activity = parent.activity;
        this.view = view;
        parent.children.add(this);
    }

    public View getView() {
        return view;
    }

    public LifecycleOwner getLifecycleOwner() {
        return activity;
    }

    /**
     * Scoped to the activity, so every controller of one screen gets the same instance.
     */
    public <T extends ViewModel> T getViewModel(Class<T> modelClass) {
        return new ViewModelProvider(activity,
                ViewModelProvider.AndroidViewModelFactory.getInstance(activity.getApplication())).get(modelClass);
    }

    protected void onCreate() {
        for (ViewController child : children) {
            child.onCreate();
        }
    }

    protected void onResume() {
        for (ViewController child : children) {
            child.onResume();
        }
    }

    protected void onDestroy() {
        for (ViewController child : children) {
            child.onDestroy();
        }
    }
}
