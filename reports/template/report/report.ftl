<#-- The overall session report. ReportGenerator fills the model; "body" and "script" name the templates included below. -->
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>${title?html}</title>
<style>
body { font-family: sans-serif; margin: 1em 2em; }
table { border-collapse: collapse; margin-bottom: 1em; }
th, td { border: 1px solid #999; padding: 2px 8px; }
td { text-align: right; }
th { text-align: left; }
canvas { border: 1px solid #ccc; }
</style>
<script>
// Draws line series ([[x, y], ...], one per colour) on a canvas; with bars, draws series 0 as bars labelled by x.
function plot(id, series, unit, bars) {
  var canvas = document.getElementById(id), g = canvas.getContext("2d");
  var colors = ["#1f5fbf", "#bf3f1f"], w = canvas.width, h = canvas.height, pad = 40;
  var maxX = 0, maxY = 0;
  series.forEach(function (s) { s.forEach(function (p) { maxX = Math.max(maxX, p[0]); maxY = Math.max(maxY, p[1]); }); });
  if (maxX == 0) maxX = 1;
  if (maxY == 0) maxY = 1;
  g.strokeStyle = "#000"; g.fillStyle = "#000"; g.font = "11px sans-serif";
  g.beginPath(); g.moveTo(pad, 10); g.lineTo(pad, h - pad); g.lineTo(w - 10, h - pad); g.stroke();
  g.fillText(maxY.toFixed(1) + " " + unit, 2, 10);
  if (bars) {
    var s = series[0], bw = (w - pad - 20) / Math.max(1, s.length);
    s.forEach(function (p, i) {
      var bh = (h - pad - 10) * p[1] / maxY;
      g.fillStyle = colors[0]; g.fillRect(pad + 5 + i * bw, h - pad - bh, bw - 10, bh);
      g.fillStyle = "#000"; g.fillText((p[0] > 1e6 ? "more" : "<= " + p[0] + " s") + ": " + p[1], pad + 5 + i * bw, h - pad + 14);
    });
    return;
  }
  g.fillText(maxX.toFixed(1) + " s", w - 60, h - pad + 14);
  series.forEach(function (s, k) {
    g.strokeStyle = colors[k]; g.beginPath();
    s.forEach(function (p, i) {
      var x = pad + (w - pad - 10) * p[0] / maxX, y = h - pad - (h - pad - 10) * p[1] / maxY;
      if (i == 0) g.moveTo(x, y); else g.lineTo(x, y);
    });
    g.stroke();
  });
}
</script>
<#include "${script}.ftl">
</head>
<body>
<#include "${body}.ftl">
</body>
</html>
