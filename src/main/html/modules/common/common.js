/*
 * Helpers shared by the module pages. Native code is reached through the JS objects the app's web
 * view adds to every page: window.<object>.<method>(args, callback); answers arrive as the callback's
 * argument (JSON values, or text holding JSON).
 */
var kc = (function () {
    function parse(d) {
        if (typeof d === 'string') {
            try { return JSON.parse(d); } catch (e) { return d; }
        }
        return d;
    }

    /** Calls a native JS object's method; the callback gets the parsed answer. */
    function call(obj, method, args, cb) {
        var o = window[obj];
        if (o && typeof o[method] === 'function') {
            o[method](args || {}, cb ? function (d) { cb(parse(d)); } : undefined);
        }
    }

    /** A query parameter of this page's URL, or ''. */
    function q(name) {
        var m = new RegExp('[?&]' + name + '=([^&#]*)').exec(location.search);
        return m ? decodeURIComponent(m[1].replace(/\+/g, ' ')) : '';
    }

    function query(params) {
        var s = [];
        for (var k in params || {}) {
            if (params[k] !== undefined && params[k] !== null && typeof params[k] !== 'object') {
                s.push(encodeURIComponent(k) + '=' + encodeURIComponent(params[k]));
            }
        }
        return s.join('&');
    }

    /**
     * Calls the backend under <host>/api/v2/client/<path> with the app's common headers
     * (clientInfo.getHost, clientInfo.getCommonHeaders); cb(data, status), data null on failure.
     */
    function api(path, cb, method, body) {
        call('clientInfo', 'getHost', {}, function (h) {
            var host = (h && h.info) || '';
            if (host.indexOf('://') < 0) host = 'http://' + host;
            call('clientInfo', 'getCommonHeaders', {}, function (hd) {
                hd = hd || {};
                var x = new XMLHttpRequest();
                x.open(method || 'GET', host.replace(/\/$/, '') + '/api/v2/client/' + path);
                try {
                    if (hd.Info) x.setRequestHeader('Info', hd.Info);
                    if (hd.accessToken) x.setRequestHeader('AccessToken', hd.accessToken);
                    if (hd.cookie) x.setRequestHeader('Cookie', hd.cookie);
                } catch (e) { /* a header the web view refuses */ }
                x.onload = function () { cb(x.status < 300 ? parse(x.responseText) : null, x.status); };
                x.onerror = function () { cb(null, 0); };
                if (body) {
                    x.setRequestHeader('Content-Type', 'application/json');
                    x.send(JSON.stringify(body));
                } else {
                    x.send();
                }
            });
        });
    }

    function esc(s) {
        return String(s === undefined || s === null ? '' : s).replace(/[&<>"]/g, function (c) {
            return { '&': '&amp;', '<': '&lt;', '>': '&gt;', '"': '&quot;' }[c];
        });
    }

    /** An evlalor://<route>?k=v address. */
    function urd(route, params) {
        var s = query(params);
        return 'evlalor://' + route + (s ? '?' + s : '');
    }

    function link(route, params, text) {
        return '<a href="' + esc(urd(route, params)) + '">' + esc(text) + '</a>';
    }

    function $(id) { return document.getElementById(id); }

    /** Fills element id with one <li> per item (fn gives its HTML), or the empty text. */
    function list(id, items, fn, empty) {
        items = items || [];
        $(id).innerHTML = items.length ? items.map(function (it) { return '<li>' + fn(it) + '</li>'; }).join('')
            : '<li>' + esc(empty || '暂无数据') + '</li>';
    }

    /** A job as the list pages show it. */
    function job(j) {
        return link('JobDetail', { job_id: j.id }, j.title) + ' <span>' + esc(j.salary) + esc(j.salaryTypeStr || '')
            + '</span> <small>' + esc(j.postArea || '') + ' ' + esc(j.applyStatusStr || '') + '</small>';
    }

    /** Tells native the page's data has arrived (stops pull-to-refresh, lets native read the page). */
    function done(obj) {
        call(obj || 'clientInfo', 'dataDownloadFinished', { url: location.href });
    }

    function toast(info) {
        call('widget', 'toast', { info: info });
    }

    function val(id) { return $(id).value; }

    /** Runs fn once the web view has added the bridge (it does so when the page has loaded). */
    function ready(fn) {
        if (window.__kcBridge) fn(); else setTimeout(function () { ready(fn); }, 50);
    }

    return { call: call, q: q, query: query, api: api, esc: esc, urd: urd, link: link, $: $, list: list,
        job: job, done: done, toast: toast, val: val, ready: ready };
})();
