/*
 * Declares FeedbackActivity as a class with no supertype or members.
 */
package ua.solletec.olltv.ui.common.activity

class FeedbackActivity
