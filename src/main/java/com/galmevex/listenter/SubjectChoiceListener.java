package com.galmevex.listenter;

/**
 * A subject (grid item text) was picked.
 */
public interface SubjectChoiceListener {
    void onSubjectClick(String subject);
}
