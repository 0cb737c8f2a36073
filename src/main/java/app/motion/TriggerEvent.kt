/*
 * Lists 22 event kinds, among them playback quartiles, clicks, expansion, navigation and layout
 * changes.
 */
package app.motion

enum class TriggerEvent {
    OnImpression, OnBillableImpression, OnClick, OnMute, OnUnMute, OnPause, OnResume, OnSkip,
    OnClose, OnStart, OnFirstQuartile, OnMidpoint, OnThirdQuartile, OnComplete, OnProgress,
    OnUseCustomClose, OnScheduled, OnNavigate, OnExpand, OnCollapse, OnClickResolved,
    OnLayoutChanged
}
