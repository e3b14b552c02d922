// Stand-in for JPush: result of a tag or alias operation, passed to JPushMessageReceiver. The tree
// only hands it on to its TagAliasOperatorHelper and starts no tag/alias operation, so the
// stand-in never delivers one and the type has no members.
package cn.jpush.android.api;

public class JPushMessage {
}
