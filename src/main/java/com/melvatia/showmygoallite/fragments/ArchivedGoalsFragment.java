package com.melvatia.showmygoallite.fragments;

// My Goals for the goals that reached their target
public class ArchivedGoalsFragment extends GoalsFragment {

    public ArchivedGoalsFragment() {
        archived = true;
    }
}
