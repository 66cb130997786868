# atimber:fall/leaves: run as and at each leaves marker; each leaf's fall function follows
setblock ~ ~ ~ air
kill @s
