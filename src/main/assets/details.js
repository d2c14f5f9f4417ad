// The topic pages' part: the screen registers the "details" object (its Java bridge) and calls the functions
// below with loadUrl("javascript:..."). Each function fills the part of the page it names, when the page has it.
var topic = null, receiveKey = "", partInfo = [], userId = "", accountType = "", replyTo = "";
var LABELS = { NAME: "姓名", TEL: "电话", ADDRESS: "地址" };
var BUTTONS = { b2: "立即参与", b3: "参数错误", b5: "已下架", b6: "已抢光", b7: "未开始", b8: "已结束", b9: "立即参与", b10: "已领取",
    b11: "前往领取", b12: "立即参与", b13: "已领取", b14: "立即参与", b15: "前往领取", b16: "立即参与", b17: "继续发起助力",
    b18: "继续发起助力", b19: "继续发起助力", b20: "已领取", b21: "立即参与", b22: "非好友" };

function $(id) { return document.getElementById(id); }
function text(id, s) { if ($(id)) $(id).textContent = s == null ? "" : s; }
function show(id, on) { if ($(id)) $(id).className = $(id).className.replace(/ ?hidden/g, "") + (on ? "" : " hidden"); }
function esc(s) { return String(s == null ? "" : s).replace(/[&<>"']/g, function (c) { return "&#" + c.charCodeAt(0) + ";"; }); }
function list(json) { return json == null ? [] : json.data !== undefined ? (json.data || []) : json; }
function person(p) { return '<img class="avatar" src="' + esc(p.avatar) + '"><span>' + esc(p.nickname || p.nickName) + '</span>'; }

// ---- the topic
function Deatils(json) {
    topic = json && json.data ? json.data : json;
    if (!topic) return;
    text("title", topic.topicTheme);
    text("theme", topic.topicTheme);
    text("description", topic.description);
    text("explain", topic.topicExplain);
    text("condition", topic.topicCondition);
    text("time", (topic.startTime || "") + " 至 " + (topic.endTime || ""));
    text("address", topic.address);
    text("pubName", topic.nickName);
    text("favNum", topic.favNum);
    text("receiveNum", (topic.receiveNum || 0) + "/" + (topic.topicNum || 0));
    if ($("pubAvatar")) $("pubAvatar").src = topic.avatar || "";
    partInfo = topic.partInfo ? topic.partInfo.split(",") : partInfo;
    if ($("receiveFields") && !$("receiveFields").innerHTML) buildReceiveFields({});
}
function Deatilsave(json) { Deatils(json); }
function detailsForZ(data) { Deatils(data); }
function setSuoluetu(pics) {
    var h = "";
    list(pics).forEach(function (p) { h += '<img class="pic" src="' + esc(p.url || p.filename) + '">'; });
    if ($("pics")) $("pics").innerHTML = h;
}
function getReadNum(s) { if (!s) return; text("pv", s.pv); text("transformNum", s.transformNum); text("commentNum", s.commentNum); text("favNum", s.favNum); }
function publishmsg(json) { if (json) text("pubMsg", "发布 " + (json.num || 0) + " · 访问 " + (json.pvNum || 0)); }
function getStar1(data) { var s = list(data)[0]; if (s) text("stars", "评分 " + s.countavg + "（" + s.count + " 人评价）"); }
function ParticipateNum(n) { text("partNum", n); }
function useUserId(id, type) { userId = id; accountType = type; }
function useUserId2(id) { userId = id; }
function panduantype(type) { accountType = type; }
function accountStates(state) { show("frozen", state == 1); }

// ---- collect and follow
function CollectionYes(yes) { text("collect", yes ? "已收藏" : "收藏"); }
function yesCollection() { CollectionYes(true); }
function noCollection() { CollectionYes(false); }
function checkFocus(yes) { text("focus", yes ? "已关注" : "关注"); }
function yesFriends() { checkFocus(true); }
function notFriends() { checkFocus(false); }

// ---- comments, ratings and replies
function commentRows(data) {
    var h = "";
    list(data).forEach(function (c) {
        h += '<div class="item" onclick="openReply(' + c.commentId + ')" data-c="' + esc(JSON.stringify(c)) + '" id="c' + c.commentId + '">'
            + '<div class="row">' + person(c) + '</div><div>' + esc(c.content) + '</div><div class="muted">' + esc(c.createTime) + ' · 回复</div></div>';
    });
    return h;
}
function commentInfo(json) { if ($("comments")) $("comments").innerHTML = commentRows(json); if (json && json.total != null) text("commentNum", json.total); }
function commentInfoC(json, noMore, refresh) {
    if (!$("comments")) return;
    $("comments").innerHTML = (refresh ? "" : $("comments").innerHTML) + commentRows(json);
    show("moreComments", !noMore);
}
function JudgeInfoJ(data, noMore, refresh) {
    if (!$("judges")) return;
    var h = "";
    list(data).forEach(function (c) { h += '<div class="item"><div class="row">' + person(c) + '<span class="muted">' + c.rank + ' 星</span></div><div>' + esc(c.content) + '</div></div>'; });
    $("judges").innerHTML = (refresh ? "" : $("judges").innerHTML) + h;
}
function opencomment() { details.opcomment(); }
function comDismiss() { if ($("commentText")) $("commentText").value = ""; }
function sendComment() {
    var s = $("commentText").value;
    if (!s.replace(/\s/g, "")) { text("commentError", "内容不能为空"); return; }
    text("commentError", "");
    details.sendcomInfo(s);
    comDismiss();
}
function openReply(id) {
    var c = JSON.parse($("c" + id).getAttribute("data-c"));
    details.commentId(c.nickname, c.avatar, c.createTime, c.content, String(c.commentId));
}
function cetperinfo(name, pic, time, content, id) {
    replyTo = id;
    if ($("replyHead")) $("replyHead").innerHTML = '<div class="row"><img class="avatar" src="' + esc(pic) + '"><span>' + esc(name) + '</span></div><div>' + esc(content) + '</div><div class="muted">' + esc(time) + '</div>';
    show("replyBox", true);
}
function replayList(data) {
    var h = "";
    list(data).forEach(function (c) { h += '<div class="item"><b>' + esc(c.nickname) + '</b>：' + esc(c.content) + '</div>'; });
    if ($("replies")) $("replies").innerHTML = h;
}
function sendReply() {
    var s = $("replyText").value;
    if (!s.replace(/\s/g, "")) { text("replyError", "内容不能为空"); return; }
    text("replyError", "");
    details.sendreplayInfo(s);
    $("replyText").value = "";
}
function JumpComment(s) { if (s == "comment") tab("comments"); }

// ---- participants and boosts
function partRows(data, boost) {
    var h = "";
    list(data).forEach(function (p) {
        h += '<div class="item row">' + (p.rank ? '<span class="muted">' + p.rank + '</span>&nbsp;' : '') + person(p)
            + (boost ? '&nbsp;<span class="muted">助力 ' + (p.promoteNum || 0) + '</span>&nbsp;<button class="plain" onclick="openBoosters(' + p.participateId + ',\'' + esc(p.nickname) + '\')">看助力</button>' : '') + '</div>';
    });
    return h;
}
function canyuZ(data, noMore, refresh) { if ($("parts")) $("parts").innerHTML = (refresh ? "" : $("parts").innerHTML) + partRows(data, false); }
function topiczhuliqiang(data, refresh) { if ($("ranking")) $("ranking").innerHTML = partRows(data, true); }
function topiczhuliqiang2(data) {
    if (boosted) { boosted = false; openBoosters(localStorage.getItem("partId"), localStorage.getItem("partNick")); return; }   // a boost was counted: list the boosters again
    var h = "";
    list(data).forEach(function (p) { h += '<img class="avatar" src="' + esc(p.avatar) + '">'; });
    if ($("heads")) $("heads").innerHTML = h;
    if ($("ranking") && !$("ranking").innerHTML) topiczhuliqiang(data, true);
}
function openBoosters(id, nick) { localStorage.setItem("partId", id); localStorage.setItem("partNick", nick); details.participateId(String(id), nick); }
function perzhuliqiang(data) {
    var h = "";
    list(data).forEach(function (p) { h += '<div class="item row">' + person(p) + '<span class="muted">' + esc(p.createTime) + '</span></div>'; });
    if ($("boosters")) $("boosters").innerHTML = h || "还没有人助力";
}
function addnickName(name) { text("boostName", name); }
var boosted = false;
function boost() { boosted = true; details.insertProme(localStorage.getItem("partId") || ""); }
function isPomoteSucess(ok) { if (ok) details.zhuliperqiang(); }
function ifZhuLi(msg) { text("boostMsg", msg); }
function minepomorte(json) { if (json && json.data) text("myRank", "我的排名 " + json.data.rank + " · 助力 " + json.data.promoteNum); }
function minepomorte1(json) { if (json) perzhuliqiang(json); }
function searchHelper() { var s = $("searchText").value; if (s.replace(/\s/g, "")) details.searchHelper(s); }
function writeReceive1(json) { if ($("found")) $("found").innerHTML = partRows(json, true); }
function JumpZhuLiList(s) { if (s == "notGet") tab("parts"); }
function currentPages(n) { }

// ---- taking part
function receivezige(json) {
    if (!json) return;
    receiveKey = json.buttonKey || "";
    show("receive", receiveKey != "b4");
    text("receive", BUTTONS[receiveKey] || "立即参与");
}
function receive() {
    var k = receiveKey;
    if (k == "b2") details.toChangePhone();
    else if (k == "b1" || k == "b3") details.Toastberror();
    else if (k == "b5" || k == "b6" || k == "b8") details.Toastb5b6();
    else if (k == "b7") details.Toastb7();
    else if (k == "b10" || k == "b20") details.Toastb10();
    else if (k == "b13") details.Toastb13();
    else if (k == "b21") details.Toastb21();
    else if (k == "b22") details.Toastb22();
    else if (k == "b12") { details.Toastb12(); details.addCompFriends(); }
    else if (k == "b14") { details.Toastb14(); details.shareType("zflq"); details.zhuanfaling(); }
    else if (k == "b16" || k == "b17" || k == "b18" || k == "b19") details.zhuLiQiangZF();
    else if (k == "b11" || k == "b15") {
        if (partInfo.length) { show("receiveCard", true); details.writeReceiveInfo(); }
        else details.nullReceiveInfo();
    }
}
function share() {
    var key = topic ? topic.topicConditionKey : "";
    details.shareType(key == "ZHULIQIANG" ? "zlq" : key == "ZHUANFALING" ? "zflq" : "lq");
    details.zhuanfaling();
}
function buildReceiveFields(values) {
    var h = "";
    partInfo.forEach(function (f, i) {
        var v = values[f] == null ? "" : values[f];
        h += '<div class="item"><div>' + esc(LABELS[f] || f) + '</div><input id="f' + i + '" placeholder="请填写' + esc(LABELS[f] || f) + '" value="' + esc(v) + '"></div>';
    });
    if ($("receiveFields")) $("receiveFields").innerHTML = h;
}
function writeReceive(json) {
    var values = json && json.data ? json.data : (json || {});
    if (!partInfo.length) partInfo = Object.keys(values);
    buildReceiveFields(values);
}
function submitReceive() {
    var m = { key: [] };
    for (var i = 0; i < partInfo.length; i++) {
        var label = LABELS[partInfo[i]] || partInfo[i], v = $("f" + i).value;
        if (!v.replace(/\s/g, "")) { text("receiveError", "请填写" + label); return; }
        m.key.push(label);
        m[label] = v;
    }
    text("receiveError", "");
    details.getReceiveInfo(JSON.stringify(m));
    details.inSertGet();
}

// ---- report
function report() {
    var s = $("reportText").value;
    details.getText(s.replace(/\s/g, "") ? s : "");
}

// ---- where the page is shown
function tab(name) {
    ["comments", "judges", "parts"].forEach(function (t) { show(t + "Tab", t == name); if ($("t_" + t)) $("t_" + t).className = t == name ? "on" : ""; });
    if (name == "judges") details.jumpJudge();
    if (name == "parts") { details.jumpcanyuList(); setTimeout(function () { details.getcanyuZ(); }, 800); }
}
function canyuisH5(s) { } function commentisH5(s) { } function jubaoisH5(s) { } function zhulqisH5(s) { }
function saleticket(s) { } function widthLock(w) { } function timeEnd(b) { } function timeStart(b) { } function keybordHeight(h) { }
function back() { if (history.length > 1 && location.href.indexOf("xiangqing.html") < 0 && document.body.getAttribute("data-sub") == "page") history.back(); else details.closeDetails(); }
