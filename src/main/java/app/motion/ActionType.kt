/*
 * Lists the 26 kinds of action, among them tracking, playback, visibility and layout changes.
 */
package app.motion

enum class ActionType {
    Track, Open, NotifyOpen, Skip, Close, Mute, UnMute, Repeat, Show, Hide, Progress, Schedule,
    Start, LockVisibility, UnlockVisibility, SimulateClick, OpenPrivacySheet, ToggleStateGroups,
    Expand, Collapse, RequestPermission, ReportClick, Play, Pause, ChangeLayout, ChangeActivity
}
