// The page side of the bridge to CheckersActivity, which binds itself here as "Android".
var saved = "", network = "on";

window.onload = function () {
	document.body.innerHTML =
		'<h1>Checkers</h1><button onclick="showMenu()">Menu</button>' +
		'<div id="welcome" class="popup">Welcome to Checkers!' +
		'<button onclick="welcomeOk()">OK</button></div>' +
		'<div id="privacy" class="popup">Please read our privacy policy.' +
		'<button onclick="link(Android.linkToPrivacy)">Privacy policy</button>' +
		'<button onclick="privacyOk()">OK</button></div>' +
		'<div id="menu" class="popup">' +
		'<button onclick="link(rate)">Rate</button>' +
		'<button onclick="link(Android.shareToFaceBook)">Share</button>' +
		'<button onclick="link(Android.linkToPrivacy)">Privacy policy</button>' +
		'<button onclick="closeMenu()">Close</button></div>' +
		'<div id="exit" class="popup">Leave the game?' +
		'<button onclick="Android.ExitGame()">Yes</button>' +
		'<button onclick="show(\'exit\', false)">No</button></div>';
	Android.FromHtmlLoad();
};

function show(id, on) {
	document.getElementById(id).style.display = on ? "block" : "none";
}

// s: the saved status, then the network (on/off) and the welcome flag (yes/no), joined by '^'
function loadsharedpref(s) {
	var fields = s.split("^");
	var welcome = fields.pop();
	network = fields.pop();
	saved = fields.join("^");
	show("welcome", welcome == "yes");
	show("privacy", fields.indexOf("privacyon") != -1);
}

function welcomeOk() {
	show("welcome", false);
	Android.StopWelcome();
}

function privacyOk() {
	show("privacy", false);
	Android.SaveSPfromHTML(saved.replace("privacyon", "privacyoff"));
}

// the links need the network
function link(open) {
	if (network == "off") {
		Android.ToastShow("No network connection");
	} else {
		open.call(Android);
	}
}

function rate() {
	Android.MyFunctioMarket("market://details?id=com.mimetec");
}

function showMenu() {
	show("menu", true);
}

function closeMenu() {
	show("menu", false);
	Android.showInterstitalAdd();
}

function exitPopup() {
	show("exit", true);
}
