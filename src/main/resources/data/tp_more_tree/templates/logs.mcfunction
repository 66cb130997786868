# atimber:fall/logs: run as and at each log marker; each log's fall function follows
setblock ~ ~ ~ air
kill @s
