/* Script of the plate pages of the server stand-in: the app calls getsrc(fileServer) once the page
   has loaded; taps go to the app's "displayer" interface. */
function getsrc(server) {
	var imgs = document.getElementsByTagName("img");
	for (var i = 0; i < imgs.length; i++) {
		var src = imgs[i].getAttribute("data-src");
		if (src) imgs[i].src = server + src;
	}
}
function region(id, e) {
	if (window.displayer) window.displayer.region(id, "" + e.pageX, "" + e.pageY);
}
function article(i) {
	var a = articles[i];
	if (window.displayer) window.displayer.article(a.id, a.title, a.content);
}
