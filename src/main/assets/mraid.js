// MRAID bridge of the in-app renderer (MraidWebView): creative calls go to the native
// "AndroidMraidInterface" object; the renderer calls the set*/fire* functions below.
(function () {
  var native = window.AndroidMraidInterface;
  var listeners = {};
  var state = 'loading', placementType = 'inline', viewable = false, volume = null;
  var screenSize = { width: 0, height: 0 }, maxSize = { width: 0, height: 0 };

  function fire(event, args) {
    (listeners[event] || []).slice().forEach(function (l) { l.apply(null, args); });
  }

  window.mraid = {
    getVersion: function () { return '3.0'; },
    getState: function () { return state; },
    getPlacementType: function () { return placementType; },
    isViewable: function () { return viewable; },
    getAudioVolume: function () { return volume; },
    getScreenSize: function () { return screenSize; },
    getMaxSize: function () { return maxSize; },
    supports: function () { return false; },
    addEventListener: function (event, listener) {
      (listeners[event] = listeners[event] || []).push(listener);
    },
    removeEventListener: function (event, listener) {
      var list = listeners[event] || [];
      listeners[event] = listener ? list.filter(function (l) { return l !== listener; }) : [];
    },
    open: function (url) { native.open(url); },
    close: function () { native.close(); },
    unload: function () { native.unload(); },
    expand: function () { native.unsupported('expand'); },
    resize: function () { native.unsupported('resize'); },
    useCustomClose: function () {},

    // called by the renderer
    setPlacementType: function (type) { placementType = type; },
    setScreenSize: function (w, h) { screenSize = { width: w, height: h }; },
    setMaxSize: function (w, h) { maxSize = { width: w, height: h }; fire('sizeChange', [w, h]); },
    setState: function (s) { state = s; fire('stateChange', [s]); },
    fireReadyEvent: function () { fire('ready', []); },
    fireViewableChangeEvent: function (v) { viewable = v; fire('viewableChange', [v]); },
    fireAudioVolumeChangeEvent: function (v) { volume = v; fire('audioVolumeChange', [v]); }
  };
})();
